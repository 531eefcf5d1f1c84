/*
 * Checks WindowsRegistry.readRegistryString on a machine without a registry: the two accepted hive
 * handles fail with a Failed to readString message, and another handle is rejected with a message
 * that names it.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WindowsRegistryTest {
    // these machines are not Windows: the JDK's preferences have no registry methods to call
    @Test
    void readsOnlyHklmAndHkcuAndFailsWithoutTheRegistry() {
        for (int hkey : new int[] {-2147483646, -2147483647}) {
            CertificateException e = assertThrows(CertificateException.class,
                () -> WindowsRegistry.readRegistryString(hkey, "SOFTWARE\\Acme", "Path"));
            assertTrue(e.getMessage().startsWith("Failed to readString. ("), e.getMessage());
        }
        CertificateException e = assertThrows(CertificateException.class,
            () -> WindowsRegistry.readRegistryString(-2147483645, "SOFTWARE\\Acme", "Path"));
        assertEquals("Registry is not supported. (hkey=-2147483645)", e.getMessage());
    }
}
