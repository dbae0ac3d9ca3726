package nl.gallafen.license;

/**
 * What the license file holds: the user the license was activated for and the
 * license data as entered.
 */
final class LicenseRecord
{
    private final String user;
    private final byte[] data;

    LicenseRecord(String user, byte[] data)
    {
        this.user = user;
        this.data = data;
    }

    public String getUser()
    {
        return user;
    }

    public byte[] getData()
    {
        return data;
    }
}
