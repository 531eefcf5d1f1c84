/*
 * Checks the UploadFile and DownloadAsset procedures end to end against stubs.MondayApiStandIn. A
 * file from disk is attached to an item's column, and bytes given as a stream or a byte array are
 * attached to an update. Each upload is read back through DownloadAsset by the AssetId it returns.
 * The file also checks the messages for missing inputs and the procedure and parameter metadata.
 * download decodes the Base64 FileData column, so the uploaded bytes compare byte for byte.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EXEC UploadFile through MondayUpdateOperation's /v2/file upload, read back with DownloadAsset; the procedures' metadata. */
class FileUploadActionTest {
    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    /**
     * Reads only the first row; the asset id is pasted into the SQL text between quotes.
     */
    private static byte[] download(Statement statement, String assetId) throws SQLException {
        ResultSet rs = statement.executeQuery("EXEC DownloadAsset AssetId = '" + assetId + "'");
        rs.next();
        return Base64.getDecoder().decode(rs.getString("FileData"));
    }

    @Test
    void uploadsALocalFileToAnItemOrAStreamToAnUpdate(@TempDir Path dir) throws Exception {
        // @TempDir supplies a fresh directory for the test.
        Path file = Files.writeString(dir.resolve("notes.txt"), "site notes\n");
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token");
                Statement statement = connection.createStatement()) {
            // The path is embedded as a quoted literal, and the result row carries the new
            // AssetId.
            ResultSet rs = statement.executeQuery("EXEC UploadFile ItemId = '1111', ColumnId = 'files', LocalPath = '" + file + "'");
            rs.next();
            assertArrayEquals(Files.readAllBytes(file), download(statement, rs.getString("AssetId")));
            // The asset name is the uploaded file's local name.
            rs = statement.executeQuery("SELECT Name FROM Information.Assets WHERE Id = '" + rs.getString("AssetId") + "'");
            rs.next();
            assertEquals("notes.txt", rs.getString(1));

            // When Content is bound, FileName has to be given, because there is no path to take a
            // name from.
            PreparedStatement upload = connection.prepareStatement("EXEC UploadFile UpdateId = '901', Content = ?, FileName = 'minutes.txt'");
            upload.setBinaryStream(1, new ByteArrayInputStream("minutes".getBytes(StandardCharsets.UTF_8)));
            rs = upload.executeQuery();
            rs.next();
            assertEquals("minutes", new String(download(statement, rs.getString("AssetId")), StandardCharsets.UTF_8));
            // A byte array passed through setObject is accepted for Content as well as a stream,
            // and the same statement is run again.
            upload.setObject(1, "agenda".getBytes(StandardCharsets.UTF_8));
            rs = upload.executeQuery();
            rs.next();
            assertEquals("agenda", new String(download(statement, rs.getString("AssetId")), StandardCharsets.UTF_8));

            // With neither a path nor content, the error names both inputs.
            assertEquals("The following inputs are required by the operation: LocalPath, Content.",
                    assertThrows(SQLException.class, () -> statement.executeQuery("EXEC UploadFile ItemId = '1111', ColumnId = 'files'")).getMessage());
            PreparedStatement unnamed = connection.prepareStatement("EXEC UploadFile ItemId = '1111', ColumnId = 'files', Content = ?");
            unnamed.setBinaryStream(1, new ByteArrayInputStream(new byte[] { 1 }));
            // A stream without FileName is rejected with a message naming only FileName.
            assertEquals("The following inputs are required by the operation: FileName.", assertThrows(SQLException.class, unnamed::executeQuery).getMessage());
        }
    }

    @Test
    void listsTheProceduresWithTheirParameters() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token")) {
            List<String> names = new ArrayList<>();
            // The procedures come back in name order.
            ResultSet rs = connection.getMetaData().getProcedures(null, null, "%");
            while (rs.next()) {
                names.add(rs.getString("PROCEDURE_NAME"));
            }
            assertEquals(List.of("DownloadAsset", "UploadFile"), names);
            List<String> parameters = new ArrayList<>();
            rs = connection.getMetaData().getProcedureColumns(null, null, "UploadFile", "%");
            while (rs.next()) {
                parameters.add(rs.getString("COLUMN_NAME") + ":" + rs.getString("COLUMN_TYPE"));
            }
            // In JDBC, COLUMN_TYPE 1 is procedureColumnIn and 3 is procedureColumnOut, so AssetId
            // is the only output.
            assertEquals(List.of("ItemId:1", "ColumnId:1", "UpdateId:1", "LocalPath:1", "Content:1", "FileName:1", "AssetId:3"), parameters);
        }
    }
}
