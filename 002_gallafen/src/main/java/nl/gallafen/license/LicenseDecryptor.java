/*
 * Recovers license payloads by RSA-decrypting them with a public key stored in the class as a
 * Base64 X.509 string. The static initializer builds that key only once, and only when the SHA-256
 * digest of the string equals a fixed constant. Otherwise publicKey stays null, and decrypt then
 * returns null on every call. decrypt also returns null when the cipher throws, so callers must
 * treat null as undecryptable input.
 */
package nl.gallafen.license;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import nl.gallafen.util.Codec;

public final class LicenseDecryptor {

    private static final Logger logger = Logger.getLogger(LicenseDecryptor.class.getName());

    private static final String encodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo+dkyD14AGFTOpdIqJPJElqoki09uMJUd1gwZinQ6AmAmOLpftgEbKItHqugefAFM1BIdeP7txOKF7Skr4jtbOyJ7FNvcZ918TXmT96QjJWpVrgznwze/dkDIScJt95EDv8KYVnmexNkY8NE/oOs5DwHz2QH/PeMYu4WO3wwAimzcHKOHwDyvA6coj4K36S4iY9qrN2E3I4R5dXrMtDNPnHHdXS1ayX2YI8kLx3NWoYUzBoY0TUUEGfH8ggtlksawGlOFeg43oVsOy24YMHGsxJpvpwnwev67K8sf/XpOBkr+n28I16uYpoR2uxS6pDqxXi3KgMs3+t9ZrnH1Qz5GwIDAQAB";
    private static final String keyAlgorithm = "RSA";

    /**
     * Null when the digest check fails or when building the key throws; decrypt checks it on every
     * call instead of failing at class load.
     */
    private static PublicKey publicKey = null;

    static {
        System.setProperty("com.ibm.crypto.provider.DoRSATypeChecking", "false");
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(encodedPublicKey.getBytes());

            // Only accept the embedded key when its hash matches the expected value
            BigInteger bigInt = new BigInteger(messageDigest.digest());
            // The digest bytes are read as a signed two's-complement number, so a digest whose
            // first byte has its high bit set matches a negative constant like this one; any edit
            // to the encoded key string changes the digest and skips key creation.
            if (new BigInteger("-304179cfd7aa00a1a04c4dbe3e4b5b69032a8c784857b9aa990b1f6b986eee18", 16).equals(bigInt)) {
                byte[] data = Codec.fromBase64(encodedPublicKey);
                X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            	publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(spec);
            } else {
                System.out.println("SHA-256 (" + messageDigest.digest().length + ") : " + bigInt.toString(16));
                logger.severe("Public key not original anymore");
            }
        } catch (NoSuchAlgorithmException e) {
            publicKey = null;
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            publicKey = null;
            e.printStackTrace();
        }
    }

    public static byte[] decrypt(byte[] buffer) {
        if (publicKey != null) {
	        try {
	            // A fresh Cipher per call means concurrent callers share no cipher state; a wrong
	            // block length or bad padding throws here and ends in a null return.
	            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	            cipher.init(Cipher.DECRYPT_MODE, publicKey);
	            return cipher.doFinal(buffer);
	        } catch (Exception e) {
	            logger.warning(e.getMessage());
	            e.printStackTrace();
	        }
        } else {
            logger.warning("Cannot find public key");
        }
        return null;
    }
}
