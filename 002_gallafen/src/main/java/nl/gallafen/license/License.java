package nl.gallafen.license;

/**
 * A license of a product, as read from license data or the built-in
 * default. What it grants is told by the interfaces that extend it.
 */
public interface License {

    /**
     * @return the user the license was issued to, or null for the default
     *         license.
     */
    String getUser();

    /**
     * Checks the license against the product, its version and the user.
     *
     * @return {@link LicenseStatus#VALID} when the license holds for all three,
     *         else the reason it does not.
     */
    LicenseStatus validateFor(int product, int version, String user);

    /**
     * @return the key of the license, or null when it carries none, as the
     *         default license does.
     */
    default String getKey() {
        return null;
    }

    /**
     * @return the holder of the license: the user it was issued to.
     */
    default String getHolder() {
        return getUser();
    }

    /**
     * @return the time, in milliseconds since the epoch, up to which the
     *         license holds; {@link #getDefaultExpiry()} when it names none.
     */
    default long getValidUntil() {
        return getDefaultExpiry();
    }

    /**
     * @return the expiry of a license that names no date of its own: it
     *         never expires.
     */
    default long getDefaultExpiry() {
        return Long.MAX_VALUE;
    }
}
