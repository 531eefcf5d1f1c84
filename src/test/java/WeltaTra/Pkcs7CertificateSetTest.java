/*
 * Loads a two-certificate PKCS #7 bundle, the test resource chain.p7b, through
 * Pkcs7CertificateSet. The tests check the chain order, certificate selection and the fields it
 * fills, the CertificateException codes for bad input, and that a bundle built with
 * createEmptyPkcs7 and addContent encodes to the same bytes. The load helper passes type 0 for
 * bundle bytes in DER or PEM and type 11 for a file path given as bytes.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

// chain.p7b: made once with openssl (crl2pkcs7 -nocrl) from "CN=Leaf Server,O=Acme" and its issuer "CN=Test CA,O=Acme"
class Pkcs7CertificateSetTest {
    static final String LEAF = "CN=Leaf Server,O=Acme", CA = "CN=Test CA,O=Acme";

    /**
     * Reads the resource anew on each call, so each caller gets its own array.
     */
    static byte[] bundle() throws Exception {
        return Pkcs7CertificateSetTest.class.getResourceAsStream("/chain.p7b").readAllBytes();
    }

    static Pkcs7CertificateSet load(int type, byte[] blob) {
        Pkcs7CertificateSet set = new Pkcs7CertificateSet();
        set.loadBlob(type, blob, null);
        return set;
    }

    @Test
    void readsDerPemTextAndFileIntoAnOrderedChain() throws Exception {
        String base64 = Base64.getMimeEncoder().encodeToString(bundle());
        String path = new File(getClass().getResource("/chain.p7b").toURI()).getPath();
        // The four forms are raw DER; PEM with a PKCS7 label and LF endings; PEM with a PKCS #7
        // SIGNED DATA label, CRLF endings and no final newline; and the file's path in UTF-8.
        byte[][] forms = {bundle(), ("-----BEGIN PKCS7-----\n" + base64 + "\n-----END PKCS7-----\n").getBytes(),
            ("-----BEGIN PKCS #7 SIGNED DATA-----\r\n" + base64 + "\r\n-----END PKCS #7 SIGNED DATA-----").getBytes(),
            path.getBytes(StandardCharsets.UTF_8)};
        for (int i = 0; i < forms.length; i++) {
            Pkcs7CertificateSet set = load(i == 3 ? 11 : 0, forms[i]);
            // the bundle holds the leaf first; the chain puts its issuer in front
            assertEquals(CA, set.certificates.get(0).alias);
            assertEquals(LEAF, set.certificates.get(1).alias);
        }
    }

    @Test
    void selectsByStarSubjectPartOrThumbprintAndFillsTheInfo() throws Exception {
        Pkcs7CertificateSet set = load(0, bundle());
        // "*" yields the leaf, not the CA that heads certificates.
        CertificateInfo leaf = set.selectCertificate("*", null);
        assertEquals(LEAF, leaf.subject);
        assertEquals(CA, leaf.issuer);
        // serialNumber is read from the set, not from the returned info, after the selection.
        assertEquals(new BigInteger("7C413991F76CADC6B10C5AD684B06CBBED65736D", 16), set.serialNumber);
        assertEquals(1, leaf.version);   // openssl x509 -req without extensions
        assertTrue(leaf.notBefore.before(leaf.notAfter));
        assertEquals("EC", leaf.publicKeyAlgorithm);
        assertEquals("SHA256withECDSA", leaf.signatureAlgorithm);
        // friendlyName is the CN value of the subject.
        assertEquals("Leaf Server", leaf.friendlyName);
        assertArrayEquals(CryptoUtil.hash("SHA-256", leaf.encoded), leaf.sha256Fingerprint);

        // Spaces around '=' and after commas do not stop a full subject from matching.
        assertEquals(CA, set.selectCertificate("CN = Test CA, O = Acme", null).subject);
        // A lowercase part of the subject is enough to select a certificate.
        assertEquals(LEAF, set.selectCertificate("leaf", null).subject);
        // With an empty subject, a thumbprint given as colon-separated hex text selects the CA.
        CertificateInfo ca = set.selectCertificate("", "6C:C7:6D:0C:63:99:1A:9D:BE:EE:C4:36:D5:D4:BF:E1:77:9D:8B:E2".getBytes());
        assertEquals(CA, ca.subject);
        assertTrue(ca.extensions.contains("2.5.29.19"));   // basic constraints
        // The raw sha1Fingerprint bytes select a certificate just as the hex text does.
        assertEquals(LEAF, set.selectCertificate("", set.selectCertificate("leaf", null).sha1Fingerprint).subject);
    }

    @Test
    void reportsMissingFileBrokenBundleAndNoMatch() throws Exception {
        // A path that does not exist gives code 303.
        CertificateException e = assertThrows(CertificateException.class, () -> load(11, "/no/such.p7b".getBytes()));
        assertEquals(303, e.code);
        byte[] certificate = load(0, bundle()).selectCertificate("*", null).encoded;
        // A lone certificate, plain text and a truncated DER sequence each give 271.
        for (byte[] blob : new byte[][] {certificate, "not a bundle".getBytes(), new byte[] {48, 3, 6, 1}})
            assertEquals(271, assertThrows(CertificateException.class, () -> load(0, blob)).code);
        // A subject that no certificate matches gives 272.
        assertEquals(272, assertThrows(CertificateException.class,
            () -> load(0, bundle()).selectCertificate("CN=Nobody", null)).code);
    }

    @Test
    void encodesABuiltBundleThatReadsBack() throws Exception {
        Pkcs7CertificateSet read = load(0, bundle());
        ContentInfo p7b = Pkcs7CertificateSet.createEmptyPkcs7();
        // The leaf is added before the CA, the order in which the resource holds them.
        Pkcs7CertificateSet.addContent(p7b, read.selectCertificate(LEAF, null).encoded);
        Pkcs7CertificateSet.addContent(p7b, read.selectCertificate(CA, null).encoded);
        Asn1Writer out = new Asn1Writer();
        p7b.encode(out);
        // Equal bytes show that the encoder writes the same DER as the resource.
        assertArrayEquals(bundle(), out.toByteArray());   // same DER as openssl's
        // Reading the built bundle back selects the leaf for "*", as before.
        assertEquals(LEAF, load(0, out.toByteArray()).selectCertificate("*", null).subject);
    }
}
