/*
 * Wraps another output context and copies custom field values out of each record's
 * custom_field_values JSON into their mapped columns before handing the record on. The constructor
 * maps each column's other:CustomFieldId property to that column's name. write looks up each array
 * element's custom_field_meta_id in that map. Operation data passes straight through unchanged.
 */
package WeltaTra;

import static WeltaTra.TextHelper.*;

import java.util.HashMap;

public class CustomFieldValueMapper implements OutputContext {

    /**
     * Maps custom field id to column name. Columns with a blank id are left out, and a later
     * column with the same id replaces an earlier one.
     */
    private final HashMap<String, String> fieldIdMap;
    private final OutputContext delegate;

    public CustomFieldValueMapper(OutputContext delegate, ConnectorConfig columns) throws ServiceException {
        this.delegate = delegate;

        this.fieldIdMap = new HashMap<>();
        for (int i = 0; i < columns.size(); i++) {
            String fieldId = columns.get(i).getProperty("other:CustomFieldId");
            if (!isBlank(fieldId)) {
                this.fieldIdMap.put(fieldId, columns.get(i).getName());
            }
        }
    }

    @Override
    public void writeOperation(OperationData data) throws ServiceException {
        this.delegate.writeOperation(data);
    }

    @Override
    public void write(RequestData requestData) throws ServiceException {
        Record parameters = requestData.currentRecord();
        String jsonCustomFields = parameters.get("custom_field_values");
        if (!isBlank(jsonCustomFields)) {
            String jsonRoot = "/json";

            JsonReader jsonReader = new JsonReader();
            jsonReader.setLenient(true);
            jsonReader.setInput(jsonCustomFields);
            jsonReader.parse();

            jsonReader.moveTo(jsonRoot);
            int count = jsonReader.getChildCount();
            // Array elements are addressed by 1-based index in the path, e.g. /json/[1]/value for
            // the first element.
            for (int i = 1; i <= count; i++) {
                jsonReader.moveTo(jsonRoot + "/[" + i + "]/custom_field_meta_id");
                Object fieldIdValue = jsonReader.getValue();

                String customFieldId = toText(fieldIdValue, true);

                String columnName = fieldIdMap.get(customFieldId);
                // Elements whose id has no mapped column are ignored, so unknown custom fields
                // never reach the record.
                if (!isBlank(columnName)) {
                    jsonReader.moveTo(jsonRoot + "/[" + i + "]/value");

                    Object value = jsonReader.getValue();
                    parameters.set(columnName, toText(value, true));
                }
            }
        }
        // Runs whether or not any custom field was copied, so every record still reaches the
        // delegate.
        this.delegate.write(requestData);
    }
}
