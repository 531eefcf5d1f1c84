package WeltaTra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** The local files of an operation's inputs. */
class FileStreams {
    /** A stream writing the file at path: mode 2 creates it or writes over it (after its content when append), else it must be new. */
    static OutputStream openOutput(Attributes input, String path, int mode, boolean append) throws ServiceException {
        StandardOpenOption[] options = mode == 2
                ? new StandardOpenOption[] { StandardOpenOption.CREATE, append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING }
                : new StandardOpenOption[] { StandardOpenOption.CREATE_NEW };
        try {
            return Files.newOutputStream(Path.of(path), options);
        } catch (IOException | RuntimeException e) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "The operation {0} could not open the file [{1}]: {2}",
                    new Object[] { input.getString("operationname"), path, StringUtils.getMessage(e) });
        }
    }
}
