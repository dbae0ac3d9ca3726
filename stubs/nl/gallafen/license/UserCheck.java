/*
 * Stand-in for the licence service's blocked-user check that 004's LicenseManager asks before it
 * accepts a licence. The service and its list can't be had here, so this stand-in refuses every
 * user: no licence is accepted, and the program runs unlicensed, behind the check.
 */
package nl.gallafen.license;

final class UserCheck
{
    private static final UserCheck INSTANCE = new UserCheck();

    private UserCheck()
    {
    }

    static UserCheck getInstance()
    {
        return INSTANCE;
    }

    boolean isBlockedUser(String user)
    {
        return true;
    }
}
