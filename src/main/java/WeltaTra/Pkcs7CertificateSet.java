package WeltaTra;

import java.io.File;
import java.util.Vector;

/**
 * Defines generic class to manipulate the collection of PKCS7 (P7B) certificates.
 */
public class Pkcs7CertificateSet extends CertificateBase implements CertificateSource {
    protected Pkcs7CertificateSet() {
    }

    /**
	 * Loads the content of the certificate set structure from either the file path or actual binary data. 
	 * 
	 * @param type certificate type; 11 means that the array holds the file name.
	 * @param array array containing the certificate object location or binary data.
	 * @param password password or <i>null</i>.
	 */
    @Override
    public void loadBlob(final int type, byte array[], final String password) {
        // Type 11 means the array holds a file name, which is replaced by the file's bytes. Errors
        // show only the file name, not the full path.
        if( type == 11 ) {
            final String sFileName = TextUtil.asString(array);
            final File fileCert = new File( sFileName );
            if( !FileUtil.exists( sFileName ) )
                throw new CertificateException(303, "Could not open file (" + fileCert.getName( ) + ").");
            try {
                array = CryptoUtil.readFile( sFileName );
            } catch( final Exception e ) {
                throw new CertificateException(305, "Could not read file (" + fileCert.getName( ) + ").");
            }
        }

        final byte abBegin[] = TextUtil.toBytes("-----BEGIN PKCS7-----");
        final byte abEnd[] = TextUtil.toBytes("-----END PKCS7-----");
        // This armor is recognized only at offset 0. CR/LF right after the header is skipped.
        if( ArrayUtil.regionMatches(abBegin, 0, array, 0, abBegin.length)) {
            int iBegin = abBegin.length;
            while( iBegin < array.length && (array[iBegin] == '\r' || array[iBegin] == '\n') ) 
                iBegin++;
            
            int iEnd = ArrayUtil.indexOf(array, abEnd);
            if( iEnd < 0 ) 
                throw new CertificateException( 0, "Cannot find '-----END PKCS7-----' in the P7B file.");
            // Moves from the end marker to the last base64 byte, then trims CR/LF. E.g. the
            // 21-byte header plus one newline gives iBegin = 22. With the marker at 100 preceded
            // by a newline, iEnd = 98 and 77 bytes are decoded.
            iEnd--;   // get the last position of base64 data
            while( iEnd >= 0 && (array[iEnd] == '\r' || array[iEnd] == '\n') ) 
                iEnd--;
            
            final String enc = TextUtil.rangeToString(array, iBegin, iEnd-iBegin+1);
            array = TextUtil.fromBase64( enc );
        }
        else if( TextUtil.isText(array) ) {
            // We are in the case of PKCS P7 PEM format encoding, 
            // We are going to pull directly the Base64 encoded data.
            final String sPEMData = TextUtil.asString(array);
            final String sHeader = "-----BEGIN PKCS #7 SIGNED DATA-----";
            final String sFooter = "-----END PKCS #7 SIGNED DATA-----";

            int nPos = sPEMData.indexOf( sHeader );
            if( nPos >= 0 ) {
                final int nPosEnd = sPEMData.indexOf( sFooter, nPos );
                if( nPosEnd > nPos ) {
                    // Whitespace inside the armor is stripped before decoding. If decoding fails
                    // or the footer is missing, the original text bytes go to parseBlob unchanged.
                    final String sBase64Data = sPEMData.substring( nPos+sHeader.length( ), nPosEnd ).replace("\r", "").replace("\n", "").replace("\t", "").replace(" ", "");
                    try {
                        array = TextUtil.fromBase64( sBase64Data );
                    } catch( final Exception e ) {}
                }
            }
        }

        // Input matching no armor is parsed as binary DER.
        parseBlob( array );
    }

    /**
	 * Parse the certificate set structure from the blob.
	 *
	 * @param array P7B binary blob.
	 */
    private void parseBlob(final byte array[]) {
        final ContentInfo p7b = new ContentInfo();
        p7b.decode(array);
        if( !(p7b.content.value instanceof SignedDataType) )
            throw new CertificateException(271, "Blob is not a correct PKCS7 structure.");

        final SignedDataType signedData = (SignedDataType)p7b.content.value;
        for(int i=0;i < signedData.certificates.size(); i++) {
            final CertificateRecord record = new CertificateRecord();
            record.certificate = signedData.certificates.get(i);
            record.alias = getSubject(record.certificate);
            // Records are appended to the existing collection, with the subject as alias. The
            // whole collection is then reordered.
            certificates.add(record);
        }
        orderChain(certificates);
    }

    /**
	 * Orders the certificates of the collection into a chain.
	 *
	 * @param certList certificate list.
	 */
    private void orderChain(final Vector certList) {
        // Nothing to order if there is at most one entry.
        if( certList.size( ) <= 1 )
            return;

        CertificateRecord childCert;
        final Vector orderedList = new Vector();

        // Let's start with the first one.
        childCert = (CertificateRecord)certList.get( 0 );
        // The first entry anchors the chain. Its issuers are prepended and certificates it issued
        // are appended after the last one. Each match is removed from the source list, so the
        // loops end.
        certList.removeElementAt( 0 );
        orderedList.add( childCert );

        // Put the parents in front of it.
        while( (childCert = findNeighbor( childCert, certList, true )) != null )
            orderedList.insertElementAt( childCert, 0 );

        // Now check if there is anything after the last certificate.
        childCert = (CertificateRecord)orderedList.get( orderedList.size( ) - 1 );
        while( (childCert = findNeighbor( childCert, certList, false )) != null )
            orderedList.add( childCert );

        // Reload the list.
        certList.clear();
        for( int i=0; i < orderedList .size( ); i++ )
            certList.add( orderedList.get( i ));
    }

    /**
	 * Finds the parent or the child of the given certificate and removes it from the list.
	 */
    private CertificateRecord findNeighbor(final CertificateRecord certStart, final Vector allList, final boolean bFindParent) {
        final String strStartSubject = getSubject(certStart.certificate);
        final String strStartIssuer = getIssuer(certStart.certificate);
        // The first match in list order is taken and removed from the list.
        if( bFindParent ) {
            for( int iLoop = 0; iLoop < allList.size( ); iLoop++ ) {
                final CertificateRecord currentCert = (CertificateRecord)allList.get( iLoop );
                if( strStartIssuer.equals( getSubject(currentCert.certificate) ) ) {
                    allList.removeElementAt( iLoop );
                    return currentCert;
                }
            }
        } else {
            for( int iLoop = 0; iLoop < allList.size( ); iLoop++ ) {
                final CertificateRecord currentCert = (CertificateRecord)allList.get( iLoop );
                if( strStartSubject.equals( getIssuer(currentCert.certificate) ) ) {
                    allList.removeElementAt( iLoop );
                    return currentCert;
                }
            }
        }

        return null;
    }

    /**
	 * Returns either the first certificate or the certificate which name/serial number matches the given one.
	 * 
	 * @param certId certificate subject/serial number.
	 * @param certThumbprint certificate thumbprint.
	 * 
	 * @return matching certificate information.
	 */
    @Override
    public CertificateInfo selectCertificate(final String certId, final byte certThumbprint[]) {
        CertificateRecord certFound = null;

        for(int i=0;i<certificates.size();i++) {
            final CertificateRecord record = certificates.get(i);

            final String subject = getSubject(record.certificate);
            // With "*" every record is assigned, so the last one wins. An exact or normalized
            // subject match overrides earlier picks. A substring match is used only while nothing
            // is found yet, and a thumbprint match overrides all of these.
            if( certId.equals("*") ) 
                certFound = record;
            else if( TextUtil.equalsIgnoreCase(subject, certId) ||
                     TextUtil.equalsIgnoreCase(CryptoUtil.normalizeName(subject), CryptoUtil.normalizeName(certId)) ) 
                certFound = record;
            else if( certFound == null && (
                     subject.toLowerCase( ).indexOf(certId.toLowerCase( )) > -1 ||
                     CryptoUtil.normalizeName( subject ).toLowerCase( ).indexOf( CryptoUtil.normalizeName( certId.toLowerCase( ))) > -1 ) ) 
                certFound = record;

            if( TextUtil.matches( CryptoUtil.normalize(certThumbprint), getEncoded(record.certificate)) ) 
                certFound = record;
        }

        // Fill in the information.
        final CertificateInfo certInfo = new CertificateInfo();
        if( certFound != null ) {

            // Selecting also updates the subjectName and serialNumber fields.
            subjectName = getSubject(certFound.certificate );

            // Get certificate identifier information.
            final byte[] encoded = getEncoded(certFound.certificate);
            certInfo.setEncoded( encoded );
            certInfo.setSerialNumber( getSerialNumber(certFound.certificate));
            certInfo.setVersion( getVersion(certFound.certificate));
            certInfo.setNotBefore( getNotBefore(certFound.certificate));
            certInfo.setIssuer( getIssuer(certFound.certificate));
            certInfo.setNotAfter( getNotAfter(certFound.certificate));
            certInfo.setAlias( certFound.alias);
            certInfo.setSignatureAlgorithm( getSignatureAlgorithm(certFound.certificate));
            certInfo.setPublicKey( getPublicKey(certFound.certificate));
            certInfo.setPublicKeyAlgorithm( getPublicKeyAlgorithm(certFound.certificate));
            certInfo.setKeyUsage( getKeyUsage(certFound.certificate));
            certInfo.setSubject( subjectName);
            certInfo.setExtensions( getExtensions(certFound.certificate ));
            certInfo.setMd5Fingerprint( CryptoUtil.hash("MD5", encoded));
            certInfo.setSha1Fingerprint( CryptoUtil.hash("SHA1", encoded));
            certInfo.setSha256Fingerprint( CryptoUtil.hash("SHA256", encoded));
            certInfo.setFriendlyName( getFriendlyName( certFound.certificate ));
            certInfo.setKeyData(certFound.keyData);
            
            serialNumber = certInfo.getSerialNumber( );
        } else
            throw new CertificateException( 272, "Cannot find specified certificate.");

        return certInfo;
    }

    /**
     * Create empty PKCS7 structure
     * @return empty PKCS7 structure
     */
    public static ContentInfo createEmptyPkcs7() {
        final ContentInfo contentInfo = new ContentInfo();

        contentInfo.content = new ContentInfoWrapper();

        final SignedDataType signedData = new SignedDataType();
        contentInfo.content.value = signedData;

        signedData.encapContentInfo.contentType.oid = "1.2.840.113549.1.7.1";
        signedData.encapContentInfo.contentType.setOptional( false );
        signedData.encapContentInfo.content.setIncluded( false );

        // The outer content type is the PKCS #7 signed-data OID. The inner type is data with its
        // content omitted.
        contentInfo.contentType.oid = "1.2.840.113549.1.7.2";
        return contentInfo;
    }

    /**
     * Add DER formatted content to the existing PKCS7 structure
     * @param p7b existing PKCS7 structure
     * @param content new content
     */
    public static void addContent(final ContentInfo p7b, final byte[] content) {
        if (p7b.content == null)
            p7b.content = new ContentInfoWrapper();

        // Any existing value is cast to SignedDataType, and a missing one is built as in
        // createEmptyPkcs7. The DER content is then appended as one more certificate.
        SignedDataType signedData = (SignedDataType)p7b.content.value;
        if (signedData == null) {
            signedData = new SignedDataType();
            p7b.content.value = signedData;

            signedData.encapContentInfo.contentType.oid = "1.2.840.113549.1.7.1";
            signedData.encapContentInfo.contentType.setOptional( false );
            signedData.encapContentInfo.content.setIncluded( false );
        }

        final CertificateBox box = new CertificateBox();
        final CompositeCodec codec = new CompositeCodec();
        codec.decode( content );
        box.content = codec;

        signedData.certificates.add(box);
    }
}
