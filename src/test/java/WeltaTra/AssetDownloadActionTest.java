/*
 * Runs EXEC DownloadAsset through JDBC against the API that stubs.MondayApiStandIn serves. Without
 * LocalPath the asset comes back as Base64 data in the second column. With LocalPath it is written
 * to that file and the result keeps one column. A prepared call binds AssetId the same way, and an
 * unknown id fails with the service's message.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EXEC DownloadAsset through AssetDownloadAction, against the Monday API stand-in (asset 701 holds "Launch spec v1\n"). */
class AssetDownloadActionTest {
    @BeforeAll
    static void startStandIn() throws Exception {
        // The stubbed API has to be running before the first connection below opens.
        stubs.MondayApiStandIn.start();
    }

    @Test
    void downloadsAnAssetAsFileDataOrToALocalPathAlsoThroughACall(@TempDir Path dir) throws Exception {
        byte[] expected = "Launch spec v1\n".getBytes(StandardCharsets.UTF_8);
        Path file = dir.resolve("spec.pdf");
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token");
                Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery("EXEC DownloadAsset AssetId = '701'");
            rs.next();
            // Without LocalPath the first column reads "true" and the second holds the content as
            // Base64, which is decoded and compared byte for byte.
            assertEquals("true", rs.getString(1));
            assertArrayEquals(expected, Base64.getDecoder().decode(rs.getString(2)));

            // With LocalPath the content goes to the file instead, so only one column is left and
            // the file's bytes must equal the expected content.
            rs = statement.executeQuery("EXEC DownloadAsset AssetId = '701', LocalPath = '" + file + "'");
            rs.next();
            assertEquals(1, rs.getMetaData().getColumnCount());
            assertArrayEquals(expected, Files.readAllBytes(file));

            CallableStatement call = connection.prepareCall("EXEC DownloadAsset AssetId = ?");
            // Parameter 1 binds AssetId, here to asset 702, to show that a call reads an asset the
            // same way a plain statement does.
            call.setString(1, "702");
            rs = call.executeQuery();
            rs.next();
            assertArrayEquals("mockup image stand-in\n".getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(rs.getString(2)));

            // No asset 799 exists, so executeQuery throws and its message is the one checked.
            assertEquals("Download failed. Could not find a file that matches the provided Asset ID.",
                    assertThrows(SQLException.class, () -> statement.executeQuery("EXEC DownloadAsset AssetId = '799'")).getMessage());
        }
    }
}
