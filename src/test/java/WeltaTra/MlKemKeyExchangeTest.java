/*
 * Runs ML-KEM key agreement between two MlKemKeyExchange objects for group ids 512, 513 and 514
 * and checks the error paths. The client generates a key pair, the server takes the client's
 * public key as its peer key and only then gives its own public value, which the client takes as
 * its peer key; both sides must then report the same 32-byte secret.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MlKemKeyExchangeTest {
    @Test
    void bothSidesAgreeOnA32ByteSecretInEachGroup() throws Exception {
        for (int group : new int[] {512, 513, 514}) {
            MlKemKeyExchange client = new MlKemKeyExchange();
            client.setGroupId(group);
            client.generateKeyPair();
            MlKemKeyExchange server = new MlKemKeyExchange();
            server.setGroupId(group);
            server.setPeerKey(client.getPublicKey());
            client.setPeerKey(server.getPublicKey());
            assertEquals(32, server.getSharedSecret().length);
            assertArrayEquals(server.getSharedSecret(), client.getSharedSecret());
        }
    }

    @Test
    void rejectsUnknownGroupAndMalformedKeys() {
        // Group id 29 is refused by message; a 100-byte peer key fails only when the server builds
        // its public value, and a parameter size of 640 makes key generation throw KemException.
        CertificateException e = assertThrows(CertificateException.class, () -> new MlKemKeyExchange().setGroupId(29));
        assertEquals("Unknown ML-KEM group id.", e.getMessage());
        MlKemKeyExchange server = new MlKemKeyExchange();
        server.setPeerKey(new byte[100]);
        assertThrows(CertificateException.class, server::getPublicKey);
        MlKemKeyExchange client = new MlKemKeyExchange();
        client.setParamSize(640);
        assertThrows(KemException.class, client::generateKeyPair);
    }
}
