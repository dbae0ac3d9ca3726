/*
 * Tracks the active License for one product and version, starting from a default, and persists
 * activations in an encrypted local file. activate Base64-decodes a code, RSA-decrypts and
 * possibly inflates it, and has the subclass parse it. It then validates the result against
 * product, version and user, and on success saves the raw code with the user. loadLicense repeats
 * the same decoding and validation from that file but does not notify listeners. The file is
 * AES-encrypted with a key derived from user name, host name and machine id, so changing any of
 * these makes an existing file unreadable. currentLicense is only touched under the instance lock.
 */
package nl.gallafen.license;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import nl.gallafen.file.ByteSequence;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.Codec;
import nl.gallafen.util.Environment;
import nl.gallafen.util.ListenerList;

public abstract class LicenseManager {

    private static final Logger logger = Logger.getLogger(LicenseManager.class.getName());

    /**
     * A decoded activation code must be exactly this many bytes, or activate returns INVALID_DATA
     * without attempting RSA decryption.
     */
    public final static int KEY_SIZE = 256;

    private final LicenseValidator validator = LicenseValidator.getInstance();
    private final ListenerList listeners = ListenerList.create();

    private final int productId;
    private final int version;
    private final File licenseFile;
    private final License defaultLicense;

    /**
     * Starts as defaultLicense and is replaced only by a license that validated, or reset to the
     * default by isCurrentLicense.
     */
    private License currentLicense;

    public LicenseManager(int productId, int version, File licenseFile, License defaultLicense) {
        this.productId = productId;
        this.version = version;
        this.licenseFile = licenseFile;
        this.defaultLicense = defaultLicense;
        this.currentLicense = defaultLicense;
    }

    public void addLicenseListener(LicenseListener listener) {
        listeners.add(listener);
    }

    public void removeLicenseListener(LicenseListener listener) {
        listeners.remove(listener);
    }

    protected void notifyLicenseChanged(License license) {
        listeners.forEach((Consumer<LicenseListener>) listener -> listener.licenseChanged(license));
    }

    // Loading license file
    public LicenseStatus loadLicense() {
        // Stays NO_DATA when no file is configured, the file is absent, the header does not match,
        // AES decryption fails, or the stored code does not decrypt.
        LicenseStatus status = LicenseStatus.NO_DATA;
        try {
            File licenseFile = getLicenseFile();
            if (licenseFile == null)
                return status;

            LicenseRecord record = readLicenseFile(licenseFile);
            if (record == null)
                return status;

            if (validator.isInvalidUser(record.getUser())) {
                return LicenseStatus.INVALID_USER;
            }

            byte[] data = decryptAndInflate(record.getData());
            if (data != null) {
                status = validateLicense(record.getUser(), data);
            }
        } catch (IOException e) {
            status = LicenseStatus.INVALID_DATA;
            logger.warning("Error while loading license file");
        }

        return status;
    }

    private File getLicenseFile() {
        return licenseFile;
    }

    // Removing license
    public final boolean removeLicense(String user) {
        // isCurrentLicense has already reverted currentLicense to the default under the lock, so
        // listeners receive the default before the file is deleted.
        if (isCurrentLicense(user)) {
            notifyLicenseChanged(defaultLicense);

            licenseFile.delete();

            return true;
        }
        return false;
    }

    /**
     * Despite the name, this mutates state: on a match it resets currentLicense to the default. A
     * null user throws here.
     */
    private synchronized boolean isCurrentLicense(String user) {
        if (currentLicense != null) {
            if (user.equals(currentLicense.getUser())) {
                currentLicense = defaultLicense;
                return true;
            }
        }
        return false;
    }

    // Activate license using code
    public final LicenseStatus activate(String user, String code) {
        if (validator.isInvalidUser(user)) {
            return LicenseStatus.INVALID_USER;
        }

        byte[] content = null;
        byte[] data;
        try {
            content = Codec.fromBase64(code);
            // The still-encrypted code in content is what gets saved, so every later load repeats
            // RSA decryption and validation.
            data = (content.length == KEY_SIZE) ? decryptAndInflate(content) : null;
        } catch (NumberFormatException e) {
            data = null;
        }

        if (data == null) {
            return LicenseStatus.INVALID_DATA;
        }

        // On success validateLicense has already stored the parsed license, so getCurrentLicense
        // in the finally block hands listeners the new one.
        LicenseStatus status = validateLicense(user, data);
        if (status.isValid()) {
            File licenseFile = getLicenseFile();
            // Without a configured file the license is still active for this run, but listeners
            // are not notified.
            if (licenseFile != null) {
                try {
                    writeLicenseFile(licenseFile, new LicenseRecord(user, content));
                } catch (IOException e) {
                    logger.warning("Could not save license file");
                } finally {
                    // In a finally block so listeners hear of the activation even when saving the
                    // file failed.
                    notifyLicenseChanged(getCurrentLicense());
                }
            }
        }

        return status;
    }

    // License file
    protected abstract License parseLicense(byte[] data);

    /**
     * Synchronized so parsing, validation and the currentLicense update happen as one step
     * relative to other locked methods. An EXPIRED result deletes the saved file, so the next load
     * returns NO_DATA; any invalid status leaves currentLicense unchanged.
     */
    private synchronized LicenseStatus validateLicense(String user, byte[] data) {
        LicenseStatus status;
        License license = parseLicense(data);
        if (license == null) {
            status = LicenseStatus.INVALID_DATA;
        } else {
            status = license.validateFor(productId, version, user);
        }
        if (status == LicenseStatus.EXPIRED) {
            if ((licenseFile != null) && licenseFile.exists()) {
                licenseFile.delete();
            }
        }
        if (status.isValid()) {
            currentLicense = license;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(license.toString());
            }
        } else {
            logger.warning(status.name());
        }

        return status;
    }

    public synchronized License getCurrentLicense() {
        return currentLicense;
    }

    private static byte[] decryptAndInflate(byte[] data) {
        data = LicenseDecryptor.decrypt(data);
        if ((data == null) || (data.length == 0)) return null;

        // The high bit of the first byte marks deflated content after it
        byte b = data[0];
        // For example, RSA output starting with 0x81 is compressed, so the bytes after it are
        // inflated and 0x81 is put back in front. Output starting with 0x01 is returned untouched,
        // flag byte included.
        boolean compressed = (b & 0x80) != 0;

        if (compressed) {
            byte[] buffer = new byte[1024];
            Inflater decompresser = new Inflater();
            decompresser.setInput(data, 1, data.length - 1);
            try {
                // A single inflate call into a 1024-byte buffer, so the result holds at most 1 +
                // 1024 bytes. On DataFormatException the decrypted but still compressed bytes are
                // returned.
                int count = decompresser.inflate(buffer);
                data = new byte[1 + count];
                data[0] = b;
                System.arraycopy(buffer, 0, data, 1, count);
            } catch (DataFormatException e) {
                logger.warning("Data incorrect in decode");
            }
        }

        return data;
    }

    /**
     * File layout is an int format version, an int magic value, an int ciphertext length, then the
     * AES ciphertext of the serialized record.
     */
    private static final int FORMAT_VERSION = 1;
    private static final int FILE_MAGIC = 0x87D7C7FF;

    private static LicenseRecord readLicenseFile(File licenseFile) throws IOException {
        if (!licenseFile.exists()) {
            return null;
        }

        try (final DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(licenseFile), 512))) {
            int ver = dis.readInt();
            int magic = dis.readInt();
            if ((ver == FORMAT_VERSION) && (magic == FILE_MAGIC)) {
                int length = dis.readInt();
                // Bounding the length by the file size keeps a corrupt header from forcing a huge
                // allocation.
                if ((length < 0) || (length > licenseFile.length())) {
                    throw new IOException("Invalid license data length");
                }
                byte[] buf = new byte[length];
                dis.readFully(buf);
                // A null result from a wrong key or bad padding falls through to the null return,
                // which loadLicense reports as NO_DATA.
                byte[] data = decrypt(buf, 0, length);

                if (data != null) {
                    return deserializeRecord(data);
                }
            } else {
                logger.warning("Unsupported file version");
            }
        }
        return null;
    }

    /**
     * Record layout is the user as modified UTF-8, then an int length and that many code bytes,
     * mirroring serializeRecord. The size is bounded by the array length.
     */
    private static LicenseRecord deserializeRecord(byte[] array) throws IOException {
        try (DataInputStream dis = new DataInputStream(ByteSequence.toInputStream(array))) {
            String u = dis.readUTF();
            int size = dis.readInt();
            if ((size < 0) || (size > array.length)) {
                throw new IOException("Invalid license record length");
            }
            byte[] buf = new byte[size];
            dis.readFully(buf);

            return new LicenseRecord(u, buf);
        }
    }

    private static void writeLicenseFile(File licenseFile, LicenseRecord record) throws IOException {
        if (!licenseFile.exists()) {
            licenseFile.createNewFile();
        }

        try (final DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(licenseFile), 512))) {
            dos.writeInt(FORMAT_VERSION);
            dos.writeInt(FILE_MAGIC);
            byte[] data = serializeRecord(record);
            data = encrypt(data, 0, data.length);
            dos.writeInt(data.length);
            dos.write(data);
        }

        logger.config("Save file: " + licenseFile.getAbsolutePath());
    }

    private static byte[] serializeRecord(LicenseRecord record) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
                final DataOutputStream dos = new DataOutputStream(baos)) {
            String u = record.getUser();
            byte[] data = record.getData();

            dos.writeUTF(u);
            dos.writeInt(data.length);
            dos.write(data);

            return baos.toByteArray();
        }
    }

    private static byte[] encrypt(byte[] data, int offset, int length) {
        return aesCrypt(Cipher.ENCRYPT_MODE, data, offset, length);
    }

    private static byte[] decrypt(byte[] data, int offset, int length) {
        return aesCrypt(Cipher.DECRYPT_MODE, data, offset, length);
    }

    // AES key and IV are both taken from the SHA-256 digest of a machine-specific phrase
    private static byte[] aesCrypt(int mode, byte[] data, int offset, int length) {
        try {
            String s = createKeyPhrase();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(Encoding.UTF8.encode(s));
            byte[] digest = md.digest();
            SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(digest, 16, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, ivSpec);

            return cipher.doFinal(data, offset, length);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Built as user@host!machineId followed by a fixed suffix; all parts must be identical at read
     * and write time for the file to decrypt.
     */
    private static String createKeyPhrase() {
        final Environment env = Environment.getInstance();

        StringBuilder b = new StringBuilder();
        b.append(Environment.getUserName());
        b.append('@');
        b.append(env.getHostName());
        b.append('!');
        b.append(env.getMachineId());
        b.append("$xfB&eR2004?cl");

        return b.toString();
    }

}
