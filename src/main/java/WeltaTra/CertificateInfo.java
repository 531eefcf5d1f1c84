/*
 * Plain holder for the fields of one selected certificate. It is filled through its setters, and
 * same-package code reads the package-private fields directly, since only the serial number has a
 * getter.
 */
package WeltaTra;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;
import java.util.Set;

/**
 * The fields of one selected certificate.
 */
public class CertificateInfo {
    /**
     * The certificate's encoded bytes; like every field, null until its setter is called.
     */
    byte[] encoded;
    BigInteger serialNumber;
    /**
     * 0 until setVersion is called, as int fields start at zero.
     */
    int version;
    Date notBefore;
    String issuer;
    Date notAfter;
    String alias;
    String signatureAlgorithm;
    PublicKey publicKey;
    String publicKeyAlgorithm;
    /**
     * One flag per key usage, kept as given; null stays null.
     */
    boolean[] keyUsage;
    String subject;
    Set<String> extensions;
    /**
     * The three fingerprints are kept as bytes, one field per digest, each set on its own.
     */
    byte[] md5Fingerprint;
    byte[] sha1Fingerprint;
    byte[] sha256Fingerprint;
    String friendlyName;
    byte[] keyData;

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to it change what this object
     * holds; the other array, key and set setters do the same.
     */
    public void setEncoded(final byte[] encoded) {
        this.encoded = encoded;
    }

    public void setSerialNumber(final BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void setNotBefore(final Date notBefore) {
        this.notBefore = notBefore;
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    public void setNotAfter(final Date notAfter) {
        this.notAfter = notAfter;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public void setSignatureAlgorithm(final String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void setPublicKey(final PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKeyAlgorithm(final String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public void setKeyUsage(final boolean[] keyUsage) {
        this.keyUsage = keyUsage;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    /**
     * The set is kept as given, so its order and contents are whatever the caller's set holds.
     */
    public void setExtensions(final Set<String> extensions) {
        this.extensions = extensions;
    }

    public void setMd5Fingerprint(final byte[] md5Fingerprint) {
        this.md5Fingerprint = md5Fingerprint;
    }

    public void setSha1Fingerprint(final byte[] sha1Fingerprint) {
        this.sha1Fingerprint = sha1Fingerprint;
    }

    public void setSha256Fingerprint(final byte[] sha256Fingerprint) {
        this.sha256Fingerprint = sha256Fingerprint;
    }

    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setKeyData(final byte[] keyData) {
        this.keyData = keyData;
    }
}
