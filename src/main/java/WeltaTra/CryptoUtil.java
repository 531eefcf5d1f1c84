package WeltaTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

final class CryptoUtil {
    private CryptoUtil() {
    }

    static byte[] readFile(final String fileName) throws IOException {
        return Files.readAllBytes(Paths.get(fileName));
    }

    static byte[] hash(final String algorithm, final byte data[]) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch( final NoSuchAlgorithmException e ) {
            throw new CertificateException(0, "Unsupported hash algorithm (" + algorithm + ").");
        }
    }

    /**
     * Normalizes a distinguished name: no blanks around ',', '+' and '='.
     */
    static String normalizeName(final String name) {
        return name.replaceAll("\\s*([,+=])\\s*", "$1").trim();
    }

    /**
     * Turns a thumbprint given as hex text ("6C:C7:6D ..." or "6cc76d...") into its bytes;
     * a thumbprint given as bytes, or null, is returned as it is.
     */
    static byte[] normalize(final byte thumbprint[]) {
        if( thumbprint == null )
            return null;
        final String hex = TextUtil.asString(thumbprint).replaceAll("[\\s:]", "");
        if( hex.length() < 32 || !hex.matches("(?i)([0-9a-f]{2})+") )
            return thumbprint;
        return HexFormat.of().parseHex(hex);
    }
}
