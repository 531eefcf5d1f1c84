/*
 * Tests XmlSecUtils against the JDK's own security APIs. A PKCS12 store made once by keytool
 * supplies RSA, EC and Ed25519 keys. Each result is checked either by a round trip through
 * XmlSecUtils or independently with MessageDigest, Cipher and the javax.xml.crypto signature
 * validator. The tests cover digests, signatures, document signing, encryption, key lengths,
 * namespace-aware element lookup, stream copying and the filling of reference digests.
 */
package WeltaTra;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class XmlSecUtilsTest {
    static final String MORE = "http://www.w3.org/2001/04/xmldsig-more#";
    static final String ENC = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * Because the field is static, JUnit creates this directory once for the class and deletes it
     * afterwards; the store and the PEM file live there.
     */
    @TempDir
    static Path dir;
    static String store;
    static String pem;

    /**
     * Runs the running JDK's keytool with stderr merged into stdout, so on a non-zero exit the
     * assertion message shows all of its output.
     */
    static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        assertEquals(0, p.waitFor(), out);
    }

    @BeforeAll
    static void makeStore() throws Exception {
        store = dir.resolve("keys.p12").toString();
        // Each key pair gets a two-day certificate under its own alias, with secret as both store
        // and key password.
        for (String[] k : new String[][] {{"rsa", "RSA"}, {"ec", "EC"}, {"ed", "Ed25519"}})
            keytool("-genkeypair", "-alias", k[0], "-keyalg", k[1], "-dname", "CN=" + k[0], "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret", "-keypass", "secret");
        // Only the RSA certificate is exported, as PEM text, for the document signing test.
        keytool("-exportcert", "-rfc", "-alias", "rsa", "-keystore", store, "-storepass", "secret",
            "-file", dir.resolve("rsa.pem").toString());
        pem = Files.readString(dir.resolve("rsa.pem"));
    }

    /**
     * Builds key store settings for one alias of the generated store; an alias not in the store,
     * such as none, makes signing fail.
     */
    static KeyStoreConfig config(String alias) {
        return new KeyStoreConfig("PKCS12", alias, store, "secret", "");
    }

    @Test
    void digestGivesBase64OfTheNamedDigest() throws Exception {
        byte[] abc = "abc".getBytes(UTF_8);
        // The SHA256 case is a fixed expected value; the others compare against MessageDigest,
        // which shows that these names drop the dash that Java's algorithm names use.
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", XmlSecUtils.digest(abc, "SHA256"));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(abc)),
            XmlSecUtils.digest(abc, "SHA1"));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA3-256").digest(abc)), XmlSecUtils.digest(abc, "SHA3256"));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-384").digest(abc)), XmlSecUtils.digest(abc, "SHA384"));
        // An unknown digest name raises DigestException, not CertificateException.
        assertThrows(DigestException.class, () -> XmlSecUtils.digest(abc, "SHA999"));
    }

    @Test
    void signaturesVerifyAndFailOnChangedInput() {
        // an eddsa hash name may be given as XML text (with a character reference); without one the curve name stands for it
        String[][] cases = {{"rsa", MORE + "rsa-sha256", null}, {"ec", MORE + "ecdsa-sha384", null},
            {"ed", "http://www.w3.org/2021/04/xmldsig-more#eddsa-ed25519", "SHA&#50;56"}, {"ed", "http://www.w3.org/2021/04/xmldsig-more#eddsa-ed25519", null}};
        // sign takes its data as Base64, while verifySignature takes the plain text, as the verify
        // call with signed text shows.
        String input = Base64.getEncoder().encodeToString("signed text".getBytes(UTF_8));
        for (String[] c : cases) {
            String signature = XmlSecUtils.sign(input, config(c[0]), c[1], c[2]);
            XmlSecUtils.verifySignature(signature, config(c[0]), c[1], "signed text", null);
            // A one-character change makes verification fail with the same message for every key
            // type.
            CertificateException e = assertThrows(CertificateException.class,
                () -> XmlSecUtils.verifySignature(signature, config(c[0]), c[1], "signed text!", null));
            assertEquals("Failed to verify signature using SignerCert.", e.getMessage());
        }
    }

    @Test
    void unknownSignatureMethodOrHashIsRejected() {
        String input = Base64.getEncoder().encodeToString(new byte[] {1});
        // sign and verifySignature word an unknown method differently, so each check looks only at
        // the message's start.
        assertTrue(assertThrows(CertificateException.class, () -> XmlSecUtils.sign(input, config("rsa"), MORE + "dsa-sha256", null))
            .getMessage().startsWith("Not support signature method:"));
        assertTrue(assertThrows(CertificateException.class, () -> XmlSecUtils.verifySignature(input, config("rsa"), MORE + "dsa-sha256", "x", null))
            .getMessage().startsWith("Not supported for:"));
        // The hash comes from the suffix of the method name, and RSA and EC report an unknown hash
        // with different messages.
        assertEquals("Unsupported RSA hash algorithm: whirlpool", assertThrows(CertificateException.class,
            () -> XmlSecUtils.sign(input, config("rsa"), MORE + "rsa-whirlpool", null)).getMessage());
        assertEquals("Unsupported algorithm: whirlpool", assertThrows(CertificateException.class,
            () -> XmlSecUtils.sign(input, config("ec"), MORE + "ecdsa-whirlpool", null)).getMessage());
        assertEquals("Cannot find specified certificate.", assertThrows(CertificateException.class,
            () -> XmlSecUtils.sign(input, config("none"), MORE + "rsa-sha256", null)).getMessage());
    }

    @Test
    void signDocumentWritesAnEnvelopedOrDetachedSignature() throws Exception {
        String xml = "<a xmlns=\"urn:a\"><b>text</b></a>";
        XmlOutput xo = new XmlOutput();
        // With a PEM certificate and a canonicalization method given, the output is checked by the
        // JDK's signature validator, using the certificate's public key and the first dsig
        // Signature element.
        XmlSecUtils.signDocument(xml, MORE + "rsa-sha256", config("rsa"), pem, "http://www.w3.org/2001/10/xml-exc-c14n#", xo);
        Document doc = XmlElement.document(new InputSource(new ByteArrayInputStream(xo.toBytes())));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(pem.getBytes(UTF_8)));
        DOMValidateContext context = new DOMValidateContext(cert.getPublicKey(),
            doc.getElementsByTagNameNS(SignedInfo.DSIG, "Signature").item(0));
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));

        XmlOutput detached = new XmlOutput();
        // With an empty certificate and no canonicalization, the output is a signature that
        // verifySignature accepts against the original XML text.
        XmlSecUtils.signDocument(xml, MORE + "rsa-sha256", config("rsa"), "", null, detached);
        XmlSecUtils.verifySignature(new String(detached.toBytes(), UTF_8), config("rsa"), MORE + "rsa-sha256", xml, null);
    }

    /**
     * Decrypts an encryptXml result independently. The CipherValue's Base64 is decoded with the
     * MIME decoder, which skips line breaks; the result starts with the IV (12 bytes for GCM,
     * otherwise 16 for AES or 8 for DES and DESede) followed by the ciphertext. GCM uses a 128-bit
     * tag and the given additional data.
     */
    static String decrypt(String xml, String transformation, byte[] key, byte[] aad) throws Exception {
        byte[] c = Base64.getMimeDecoder().decode(xml.replaceAll("(?s).*<xenc:CipherValue>(.*)</xenc:CipherValue>.*", "$1"));
        String alg = transformation.substring(0, transformation.indexOf('/'));
        Cipher cipher = Cipher.getInstance(transformation);
        int iv = aad != null ? 12 : alg.equals("AES") ? 16 : 8;
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg),
            aad != null ? new GCMParameterSpec(128, c, 0, iv) : new IvParameterSpec(c, 0, iv));
        if (aad != null)
            cipher.updateAAD(aad);
        return new String(cipher.doFinal(c, iv, c.length - iv), UTF_8);
    }

    @Test
    void encryptionOutputDecryptsWithTheSameKey() throws Exception {
        String xml = "<doc>" + "secret ".repeat(20) + "</doc>";
        String key = "0123456789abcdef0123456789abcdef";
        byte[] keyBytes = key.getBytes(UTF_8);
        // The key string's UTF-8 bytes are the key itself: 32 characters make an AES-256 key, and
        // its first 24 characters make the triple-DES key below.
        String cbc = XmlSecUtils.encryptXml(xml, ENC + "aes256-cbc", key, "k1");
        assertTrue(cbc.contains("<ds:KeyName>k1</ds:KeyName>") && cbc.contains("\n"));
        assertEquals(xml, decrypt(cbc, "AES/CBC/PKCS5Padding", keyBytes, null));

        // With the extra true flag the key name k1 serves as GCM additional data, so decryption
        // with any other data would fail the tag check.
        String gcm = XmlSecUtils.encryptXml(xml, "http://www.w3.org/2009/xmlenc11#aes256-gcm", key, "k1", true);
        assertEquals(xml, decrypt(gcm, "AES/GCM/NoPadding", keyBytes, "k1".getBytes(UTF_8)));

        // With these three flags false, the UTF-16 output has no KeyName and no line breaks.
        byte[] des = XmlSecUtils.encryptStream("UTF-16", new ByteArrayInputStream(xml.getBytes(UTF_8)),
            ENC + "tripledes-cbc", key.substring(0, 24), "k1", false, false, false);
        String desXml = new String(des, "UTF-16");
        assertFalse(desXml.contains("KeyName") || desXml.contains("\n"));
        assertEquals(xml, decrypt(desXml, "DESede/CBC/PKCS5Padding", key.substring(0, 24).getBytes(UTF_8), null));

        XmlOutput xo = new XmlOutput();
        // encryptBytes makes its own key and writes it as Base64 to the XmlOutput, where the
        // decryption reads it back.
        String bytes = new String(XmlSecUtils.encryptBytes(xml, ENC + "aes128-cbc", xo), UTF_8);
        assertEquals(xml, decrypt(bytes, "AES/CBC/PKCS5Padding", Base64.getDecoder().decode(xo.toBytes()), null));

        XmlOutput streamKey = new XmlOutput();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSecUtils.encryptStreamTo(new ByteArrayInputStream(xml.getBytes(UTF_8)), out, ENC + "des-cbc", streamKey);
        // A des-cbc key from encryptStreamTo is 8 bytes.
        assertEquals(8, Base64.getDecoder().decode(streamKey.toBytes()).length);
        streamKey.reset();
        assertEquals(xml, decrypt(out.toString(UTF_8), "DES/CBC/PKCS5Padding", Base64.getDecoder().decode(streamKey.toBytes()), null));
    }

    @Test
    void keyLengthOfEachMethod() {
        // getKeyLength gives bytes: 32, 16 and 24 for the AES sizes, 24 for triple DES and 8 for
        // DES.
        assertEquals(32, XmlSecUtils.getKeyLength(ENC + "aes256-cbc"));
        assertEquals(16, XmlSecUtils.getKeyLength("http://www.w3.org/2009/xmlenc11#aes128-gcm"));
        assertEquals(24, XmlSecUtils.getKeyLength(ENC + "aes192-cbc"));
        assertEquals(24, XmlSecUtils.getKeyLength(ENC + "tripledes-cbc"));
        assertEquals(8, XmlSecUtils.getKeyLength(ENC + "des-cbc"));
        assertEquals("Not implemented for:" + ENC + "rc4", assertThrows(CertificateException.class,
            () -> XmlSecUtils.getKeyLength(ENC + "rc4")).getMessage());
        // encryptXml also refuses a method that getKeyLength does not know.
        assertThrows(CertificateException.class, () -> XmlSecUtils.encryptXml("<a/>", ENC + "rc4", "0123456789abcdef", "k"));
    }

    @Test
    void elementHelpersFollowNamespaces() {
        XmlElement root = XmlElement.parse("<r xmlns='urn:r' xmlns:x='urn:x'><item id='1' x:id='9'>one</item>"
            + "<x:item x:ref='7'>two</x:item><g><item id='3'>three<item>inner</item></item></g></r>");
        // The x:item in urn:x is not counted, and only two of the three urn:r item elements are
        // returned.
        Vector items = XmlSecUtils.findElements(root, "item", "urn:r");
        assertEquals(2, items.size());
        assertEquals("1", XmlSecUtils.getAttributeValue(XmlSecUtils.findFirstElement(root, "item", "urn:r"), "id"));
        // getNodeValue matches attributes by namespace: x:id is found under urn:x, and the
        // unprefixed id has no namespace, so urn:r gives the empty string.
        assertEquals("9", XmlSecUtils.getNodeValue((XmlElement) items.get(0), "id", "urn:x"));
        assertEquals("", XmlSecUtils.getNodeValue((XmlElement) items.get(0), "id", "urn:r"));
        // These text and attribute lookups answer with the empty string, not null, where they have
        // no value to give, while findFirstElement gives null for no match.
        assertEquals("two", XmlSecUtils.findElementText(root, "item", "urn:x"));
        assertEquals("", XmlSecUtils.findElementText(root, "item", "urn:r"));
        assertEquals("7", XmlSecUtils.findAttributeValue(root, "item", "urn:x", "x:ref"));
        assertEquals("", XmlSecUtils.findAttributeValue(root, "item", "urn:r", "id"));
        assertNull(XmlSecUtils.findFirstElement(root, "item", "urn:none"));
    }

    @Test
    void generateIdCopyStreamAndProcessDocument() throws Exception {
        String id = XmlSecUtils.generateId();
        assertTrue(id.matches("_[0-9a-f]{32}") && !id.equals(XmlSecUtils.generateId()));

        ArrayUtil dst = new ArrayUtil();
        byte[] data = new byte[10000];
        XmlSecUtils.copyStream(new ByteArrayInputStream(data), dst);
        assertArrayEquals(data, dst.toByteArray());
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException("disk gone");
            }
        };
        // An IOException from the source is wrapped as a CertificateException with code 1224, with
        // the cause's message appended.
        CertificateException e = assertThrows(CertificateException.class, () -> XmlSecUtils.copyStream(broken, dst));
        assertEquals(1224, e.code);
        assertEquals("An I/O exception has occurred: disk gone", e.getMessage());

        // The two references name digest URIs from different namespaces, xmlenc sha256 and dsig
        // sha1, and both are accepted.
        String signInfo = "<ds:SignedInfo xmlns:ds='" + SignedInfo.DSIG + "'>"
            + "<ds:Reference URI='a.txt'><ds:DigestMethod Algorithm='" + ENC + "sha256'/></ds:Reference>"
            + "<ds:Reference URI='b.txt'><ds:DigestMethod Algorithm='" + SignedInfo.DSIG + "sha1'/></ds:Reference></ds:SignedInfo>";
        SignatureDocument doc = new SignatureDocument();
        // The resolver maps each Reference URI to its content, a.txt to abc and every other URI to
        // no bytes; processDocument fills each reference's DigestValue and returns true.
        assertTrue(XmlSecUtils.processDocument(doc, signInfo.getBytes(UTF_8), uri -> uri.equals("a.txt") ? "abc".getBytes(UTF_8) : new byte[0]));
        XmlElement signature = XmlElement.parse(doc.toString());
        Vector refs = XmlSecUtils.findElements(signature, "Reference", SignedInfo.DSIG);
        assertEquals("b.txt", XmlSecUtils.getAttributeValue((XmlElement) refs.get(1), "URI"));
        // The a.txt value equals the SHA256 digest of abc checked in the first test, and the
        // references keep their order.
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", XmlSecUtils.findElementText((XmlElement) refs.get(0), "DigestValue", SignedInfo.DSIG));
        assertEquals("2jmj7l5rSw0yVb/vlWAYkK/YBwk=", XmlSecUtils.findElementText((XmlElement) refs.get(1), "DigestValue", SignedInfo.DSIG));
    }
}
