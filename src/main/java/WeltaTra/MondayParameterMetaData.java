package WeltaTra;

import java.sql.ParameterMetaData;
import java.util.List;

/** The parameters of a prepared statement; their types come from the columns a resolver gives them, else VARCHAR. */
class MondayParameterMetaData extends ParameterMetadataBase implements ParameterMetaData {
    MondayParameterMetaData(List<BoundParameter> parameters, ConnectorConfig resolver) {
        super(parameters, resolver);
    }
}
