/*
 * Result of loading or activating a license; isValid is true only for VALID.
 */
package nl.gallafen.license;

public enum LicenseStatus
{
    VALID, NO_DATA, INVALID_DATA, INVALID_PRODUCT, INVALID_USER, INVALID_VERSION, EXPIRED, INVALID_CLOCK;

    public boolean isValid()
    {
        return this == VALID;
    }
}
