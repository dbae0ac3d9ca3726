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
}
