/*
 * Holds a store's loaded certificate records and reads the fields of one certificate box. The
 * box's ASN.1 content is encoded back to bytes, the platform's X.509 factory parses them, and each
 * getter reads one field of the parsed certificate. Each getter parses the box once per call, so
 * reading several fields parses it several times.
 */
package WeltaTra;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Base of the certificate stores: keeps the loaded certificates and reads their fields.
 * Parsing one X.509 certificate is handed to java.security.cert.
 */
public abstract class CertificateBase {
    protected final Vector<CertificateRecord> certificates = new Vector<>();
    protected String subjectName;
    protected BigInteger serialNumber;

    /**
     * These bytes are what the certificate factory parses in toX509.
     */
    protected byte[] getEncoded(final CertificateBox box) {
        final Asn1Writer writer = new Asn1Writer();
        box.content.encode(writer);
        return writer.toByteArray();
    }

    private X509Certificate toX509(final CertificateBox box) {
        try {
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(getEncoded(box)));
        } catch( final java.security.cert.CertificateException e ) {
            // A parse failure becomes the unchecked CertificateException with code 0 and the
            // platform's message, so the getters declare no checked exceptions.
            throw new CertificateException(0, "Cannot parse the certificate (" + e.getMessage() + ").");
        }
    }

    protected String getSubject(final CertificateBox box) {
        return toX509(box).getSubjectX500Principal().getName();
    }

    protected String getIssuer(final CertificateBox box) {
        return toX509(box).getIssuerX500Principal().getName();
    }

    protected BigInteger getSerialNumber(final CertificateBox box) {
        return toX509(box).getSerialNumber();
    }

    /**
     * The platform numbers versions from 1: a v3 certificate gives 3.
     */
    protected int getVersion(final CertificateBox box) {
        return toX509(box).getVersion();
    }

    protected Date getNotBefore(final CertificateBox box) {
        return toX509(box).getNotBefore();
    }

    protected Date getNotAfter(final CertificateBox box) {
        return toX509(box).getNotAfter();
    }

    protected String getSignatureAlgorithm(final CertificateBox box) {
        return toX509(box).getSigAlgName();
    }

    protected PublicKey getPublicKey(final CertificateBox box) {
        return toX509(box).getPublicKey();
    }

    protected String getPublicKeyAlgorithm(final CertificateBox box) {
        return getPublicKey(box).getAlgorithm();
    }

    /**
     * Null when the certificate has no key-usage extension; otherwise one flag per usage bit,
     * digitalSignature at index 0.
     */
    protected boolean[] getKeyUsage(final CertificateBox box) {
        return toX509(box).getKeyUsage();
    }

    /**
     * Returns the OIDs of the certificate's extensions, critical or not.
     */
    protected Set<String> getExtensions(final CertificateBox box) {
        final X509Certificate cert = toX509(box);
        // A TreeSet, so the OIDs come sorted and an OID found in both sets appears once.
        final Set<String> oids = new TreeSet<>();
        // The platform returns null, not an empty set, when a certificate has no extensions of
        // that kind.
        if( cert.getCriticalExtensionOIDs() != null )
            oids.addAll(cert.getCriticalExtensionOIDs());
        if( cert.getNonCriticalExtensionOIDs() != null )
            oids.addAll(cert.getNonCriticalExtensionOIDs());
        return oids;
    }

    /**
     * Returns the common name of the subject, or the whole subject if it has none.
     */
    protected String getFriendlyName(final CertificateBox box) {
        final String subject = getSubject(box);
        try {
            // LdapName lists RDNs right to left, so for "CN=a,CN=b,O=x" the first CN found is b; a
            // subject that will not parse falls back to the whole subject.
            for( final Rdn rdn : new LdapName(subject).getRdns() )
                if( rdn.getType().equalsIgnoreCase("CN") )
                    return rdn.getValue().toString();
        } catch( final InvalidNameException e ) {}
        return subject;
    }
}
