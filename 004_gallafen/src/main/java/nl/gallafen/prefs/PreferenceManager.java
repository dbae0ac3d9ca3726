/*
 * Works out a per-application settings directory for the current operating system and creates it
 * if absent, then names the license and properties files inside it. Mac uses Library/Application
 * Support under the home directory, Windows uses APPDATA when that variable is set, and anything
 * else uses a dot-prefixed folder in the home directory. For app name "Foo" on Linux, the license
 * file is home/.Foo/.license2.
 */
package nl.gallafen.prefs;

import java.io.File;

import nl.gallafen.common.OperatingSystem;
import nl.gallafen.common.Platform;

public final class PreferenceManager
{
    private static final String APP_SUPPORT_PATH = "Library/Application Support";
    /**
     * Read once when the class loads; if null, Windows falls back to the home-directory rule.
     */
    private static final String APP_DATA_ENV = System.getenv("APPDATA");
    private final File propertiesFile;
    private final File licenseFile;
    private final String appName;

    public PreferenceManager(String appName)
    {
        this.appName = appName;

        File file;
        OperatingSystem os = Platform.current().getOsType();
        if (os.isMac())
        {
            File appSupport = new File(Platform.userHome(), APP_SUPPORT_PATH);
            file = new File(appSupport, appName);
        }
        else if (os.isWindows() && APP_DATA_ENV != null)
        {
            file = new File(APP_DATA_ENV, appName);
        }
        else
        {
            file = new File(Platform.userHome(), "." + appName);
        }

        // mkdirs also creates missing parent folders; its result is not checked.
        if (!file.exists())
            file.mkdirs();

        licenseFile = new File(file, ".license2");
        propertiesFile = new File(file, "properties2.xml");
    }

    public String getAppName()
    {
        return appName;
    }

    public File getLicenseFile()
    {
        return licenseFile;
    }

    public File getPropertiesFile()
    {
        return propertiesFile;
    }

    @Override
    public String toString()
    {
        return "Preference manager for " + appName;
    }
}
