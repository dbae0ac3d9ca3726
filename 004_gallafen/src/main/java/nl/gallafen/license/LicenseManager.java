/*
 * Holds the current license of one product and version, loading it from an encrypted license file
 * or activating it from a hex code a user enters. Both paths decrypt the key bytes with
 * LicenseDecryptor, inflate them if marked compressed, let the subclass parse them and validate
 * the result for the product, version and user. Validation replaces the current license only on
 * VALID. The file keeps the user and the raw code in a record encrypted with a key taken from the
 * platform user name. Listeners hear of activation and removal, and the license field is read and
 * swapped under this object's lock.
 */
package nl.gallafen.license;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import nl.gallafen.common.Hex;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.common.Platform;

/**
 * Loads, validates and stores the license of a product.
 */
public abstract class LicenseManager
{
    private static final Logger log = Logger.getLogger(LicenseManager.class.getName());

    /**
     * Exact number of bytes an activation code must decode to.
     */
    public static final int KEY_LENGTH = 128;
    private static final int FILE_VERSION = 1;
    /**
     * Both header ints are written first; a file whose first two ints differ is ignored when read.
     */
    private static final int FILE_MAGIC = 0x87D7C7FF;

    /**
     * Checked in loadLicense, activate and validate so a blocked user gets INVALID_USER.
     */
    private final UserCheck preferences = UserCheck.getInstance();

    private final ListenerList listeners = ListenerList.create();
    private final int product;
    private final int version;
    private final File licenseFile;
    /**
     * Starts as the default, then is replaced by validate on success or reset by removeLicense.
     */
    private License license;
    private final License defaultLicense;

    public LicenseManager(int product, int version, File licenseFile, License license)
    {
        this.product = product;
        this.version = version;
        this.licenseFile = licenseFile;
        this.license = license;
        this.defaultLicense = license;
    }

    public void addListener(final LicenseListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(final LicenseListener listener)
    {
        listeners.remove(listener);
    }

    private ImmutableSet getListeners()
    {
        return listeners.snapshot();
    }

    protected void notifyListeners(final License newLicense)
    {
        // Loops over the snapshot taken before the first listener is called.
        for (LicenseListener listener : (Iterable<LicenseListener>) getListeners())
            listener.licenseChanged(newLicense);
    }

    public LicenseStatus loadLicense()
    {
        // Stays NO_DATA when there is no file, the header is wrong, the record cannot be decrypted
        // or inflate yields null; an I/O error gives INVALID_DATA.
        LicenseStatus status = LicenseStatus.NO_DATA;
        try
        {
            File file = getLicenseFile();
            LicenseRecord record = readLicenseFile(file);

            if (record == null)
                return status;
            else if (preferences.isBlockedUser(record.getUser()))
                return LicenseStatus.INVALID_USER;
            else
            {
                // The record keeps the code bytes as entered, so loading repeats the same decrypt
                // and inflate steps as activation. Listeners are not notified on this path.
                byte[] data = inflate(record.getData());
                if (data != null)
                    status = validate(record.getUser(), data);
            }
        }
        catch (IOException ex)
        {
            status = LicenseStatus.INVALID_DATA;
            log.warning("Error while loading license file");
        }
        return status;
    }

    private File getLicenseFile()
    {
        return licenseFile;
    }

    @SuppressWarnings("unused")
    public final LicenseStatus activate(final String user, final String code)
    {
        if (preferences.isBlockedUser(user))
            return LicenseStatus.INVALID_USER;

        // Whitespace anywhere is dropped, so a code split into groups by spaces or line breaks
        // decodes the same.
        String stripped = stripWhitespace(code);

        byte[] rawKey;
        byte[] key;
        try
        {
            rawKey = Hex.decodeHex(stripped);
            // Any length other than 128 bytes is rejected without decrypting.
            key = rawKey.length == KEY_LENGTH ? inflate(rawKey) : null;
        }
        catch (NumberFormatException e)
        {
            // A NumberFormatException from decoding counts as invalid data.
            rawKey = null;
            key = null;
        }

        if (key == null)
            return LicenseStatus.INVALID_DATA;

        LicenseStatus status = validate(user, key);

        if (status.isValid())
        {
            try
            {
                // Saves the raw code bytes, not the decrypted key.
                writeLicenseFile(getLicenseFile(), new LicenseRecord(user, rawKey));
            }
            catch (IOException ex)
            {
                log.warning("Could not save license file");
            }
            finally
            {
                // Listeners are told of the new license even if saving failed.
                notifyListeners(getLicense());
            }
        }
        return status;
    }

    /**
     * Removes the license of the given user: the default license applies again and the license
     * file is deleted. Returns false when the current license belongs to another user.
     */
    public final boolean removeLicense(final String user)
    {
        // Only the check and the swap run under the lock; notifying and deleting happen after it.
        synchronized (this)
        {
            if (license == null || !user.equals(license.getUser()))
                return false;
            license = defaultLicense;
        }
        notifyListeners(defaultLicense);
        // Listeners are notified before the file is deleted.
        licenseFile.delete();
        return true;
    }

    /**
     * Receives the decrypted bytes with the flags byte first, inflated if compressed; null means
     * they could not be parsed.
     */
    protected abstract License parseLicense(byte data[]);

    private synchronized LicenseStatus validate(String user, byte[] key)
    {
        License lic = parseLicense(key);
        LicenseStatus status;
        if (lic == null)
            status = LicenseStatus.INVALID_DATA;
        else
        {
            // This early return skips the expiry clean-up below.
            if (preferences.isBlockedUser(user))
                return LicenseStatus.INVALID_USER;

            status = lic.validateFor(product, version, user);
        }

        // An expired license from either path removes the stored file, so the next loadLicense
        // gives NO_DATA.
        if (status == LicenseStatus.EXPIRED && licenseFile.exists())
            licenseFile.delete();

        if (status.isValid())
        {
            // Any status other than VALID leaves the current license unchanged.
            license = lic;
            if (log.isLoggable(Level.CONFIG))
                log.config(lic.toString());
        }

        return status;
    }

    private byte[] inflate(byte[] data)
    {
        byte[] result = LicenseDecryptor.decrypt(data);
        // Null makes activate report INVALID_DATA and leaves loadLicense at NO_DATA.
        if (result == null || result.length == 0)
            return null;

        byte flags = result[0];
        // the high bit of the first byte marks a compressed payload
        boolean compressed = (flags & 0x80) != 0;

        if (compressed)
        {
            // Example: 60 decrypted bytes starting 0x81 have 59 compressed bytes that inflate into
            // this buffer, 200 bytes say; the result is then 201 bytes with 0x81 kept first.
            // Output beyond 512 bytes is not read.
            byte inflated[] = new byte[512];
            Inflater inflater = new Inflater();
            inflater.setInput(result, 1, result.length - 1);
            try
            {
                final int len = inflater.inflate(inflated);
                result = new byte[len + 1];
                result[0] = flags;
                System.arraycopy(inflated, 0, result, 1, len);
            }
            catch (DataFormatException e)
            {
                // On malformed compressed data the decrypted bytes are returned as they are.
                log.warning("Data incorrect in decode");
            }
        }

        return result;
    }

    private String stripWhitespace(String code)
    {
        int len = code.length();
        StringBuilder builder = new StringBuilder(len);
        for (int index = 0; index < len; index++)
        {
            char ch = code.charAt(index);
            if (!Character.isWhitespace(ch))
                builder.append(ch);
        }
        return builder.toString();
    }

    public synchronized License getLicense()
    {
        return license;
    }

    // File layout: version, magic, length of the encrypted record, encrypted record
    private LicenseRecord readLicenseFile(File file) throws IOException
    {
        if (!file.exists())
            return null;

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 256);
        DataInputStream input = new DataInputStream(bis);
        try
        {
            int version = input.readInt();
            int magic = input.readInt();
            if (version != FILE_VERSION || magic != FILE_MAGIC)
            {
                log.warning("Unsupported file version");
                return null;
            }

            // The length comes from the file; readFully throws EOFException on a shorter file,
            // which loadLicense reports as INVALID_DATA.
            int length = input.readInt();
            byte[] key = new byte[length];
            input.readFully(key);
            input.close();

            // null on any cipher failure, which loadLicense reports as NO_DATA.
            byte[] decrypted = decrypt(key, 0, key.length);
            if (decrypted == null)
                return null;

            return readRecord(decrypted);
        }
        finally
        {
            input.close();
        }
    }

    private LicenseRecord readRecord(final byte data[]) throws IOException
    {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
        String user;
        byte[] key;
        try
        {
            // Layout: user name in modified UTF-8, then an int length and that many key bytes, the
            // order serializeRecord writes.
            user = input.readUTF();
            int length = input.readInt();
            key = new byte[length];
            input.readFully(key);
        }
        finally
        {
            input.close();
        }
        return new LicenseRecord(user, key);
    }

    private void writeLicenseFile(File file, LicenseRecord record) throws IOException
    {
        if (!file.exists())
            file.createNewFile();

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 256);
        DataOutputStream output = new DataOutputStream(bos);
        try
        {
            output.writeInt(FILE_VERSION);
            output.writeInt(FILE_MAGIC);
            // Only the header stays plain; the whole serialized record is encrypted.
            byte[] recordData = serializeRecord(record);
            final byte[] encrypted = encrypt(recordData, 0, recordData.length);
            output.writeInt(encrypted.length);
            output.write(encrypted);
        }
        finally
        {
            output.close();
        }
        log.config("Save file: " + file.getAbsolutePath());
    }

    private byte[] serializeRecord(final LicenseRecord record) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(256);
        DataOutputStream dataOutput = new DataOutputStream(bytes);
        String user = record.getUser();
        byte[] key  = record.getData();

        dataOutput.writeUTF(user);

        dataOutput.writeInt(key.length);
        dataOutput.write(key);
        dataOutput.close();

        return bytes.toByteArray();
    }

    private byte[] encrypt(byte data[], int start, int length)
    {
        return crypt(Cipher.ENCRYPT_MODE, data, start, length);
    }

    private byte[] decrypt(byte data[], int start, int length)
    {
        return crypt(Cipher.DECRYPT_MODE, data, start, length);
    }

    // The key is derived from the user name; at most 16 bytes are used
    private byte[] crypt(int mode, byte data[], int start, int length)
    {
        try
        {
            // The key depends on the current platform user name, so a file is read back with the
            // key of whoever runs the program.
            final byte[] userBytes = (Platform.userName() + "SALT_PLACEHOLDER").getBytes("UTF-8");
            // If the combined bytes number 20, only the first 16 form the key; if 10, all 10 are
            // used.
            final int keyLength = userBytes.length > 16 ? 16 : userBytes.length;
            final SecretKeySpec key = new SecretKeySpec(userBytes, 0, keyLength, "Blowfish");
            // Blowfish uses 8-byte blocks, so padding grows a 37-byte record to 40 bytes.
            final Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data, start, length);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Each caught failure is printed and yields null.
        return null;
    }
}
