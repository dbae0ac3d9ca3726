/*
 * Chooses a per-platform preferences directory for a component and derives the license and
 * properties file paths inside it. The constructor creates the directory and, on the fallback
 * platform branch, can copy older preferences into it. forApp builds the ComponentInfo from the
 * ApplicationInfo singleton, and create takes one directly.
 */
package nl.gallafen.prefs;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.app.ComponentInfo;
import nl.gallafen.codec.PreferenceMigrator;
import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.PlatformInfo;

public final class PreferenceManager {

  private static final Logger LOG =
    Logger.getLogger(PreferenceManager.class.getName());

  // ----------------------------------
  // .   SECTION | Static factory :
  // ----------------------------------

  private static final String MAC_SUPPORT_PATH = "Library/Application Support";

  public static PreferenceManager forApp(String id) {
    var info  = ApplicationInfo.getInstance();
    var title = info.getName();
    return create(
      new ComponentInfo(id, title, info.getVersion(),
                        info.getBuiltDateTime(), info.getYear()));
  }

  public static PreferenceManager create(ComponentInfo appSettings) {
    return new PreferenceManager(appSettings);
  }

  /**
   * APPDATA is read once, when the class loads. If it is unset, Windows falls through to the later
   * branches.
   */
  private static final String APP_DATA_ENV = System.getenv("APPDATA");

  private final ComponentInfo appSettings;
  private final File licenseFile;
  private final File propertiesFile;

  // -- Ctor

  private PreferenceManager(ComponentInfo appSettings) {
    // The component's title, not the id passed to forApp, names the directory.
    String id    = appSettings.getTitle();
    var version = appSettings.getVersion();
    int major   = version.getMajor();
    int minor   = version.getMinor();
    // A minor of 0 keeps just the major number, so 3.0 gives 3. Otherwise the value is
    // 10*major+minor, so 2.3 gives 23.
    int build   = minor == 0 ? major : (10*major+minor);

    File    homeDir = PlatformInfo.getHomeDir();
    OperatingSystem osType = PlatformInfo.current().getOsType();

    File  prefDir;
    if (osType.isMac()) {
      File lib = new File(homeDir, MAC_SUPPORT_PATH);
      prefDir  = new File(lib, id);
    } else if (osType.isWindows() && APP_DATA_ENV != null) {
      prefDir = new File(APP_DATA_ENV, id);
    } else if (osType.isIos()) {
      // This branch uses the fixed Library/Preferences folder with no title subfolder.
      prefDir = new File(homeDir, "Library/Preferences");
    } else {
      File config    = new File(homeDir, ".config");
      File oldPrefs  = new File(homeDir, id+"/.preferences");
      // This is  where we are going to store them
      prefDir = new File(config, id);
      // If there is an old implementation and ...
      if (oldPrefs.exists() && oldPrefs.isDirectory() &&
                                    prefDir.mkdirs()) {
        try {
          String major1 = Integer.toString(major);
          // Only entries whose names contain the major version text are migrated. A failed
          // migration is logged, and the manager is still built.
          PreferenceMigrator.migrate(oldPrefs, prefDir, s -> s.contains(major1), 1);
        } catch (IOException ex) {
          LOG.warning("Could not migrate preferences: " + ex);
        }
      }
    }
    // Makes sure the chosen directory exists in every branch. The boolean result is ignored.
    prefDir.mkdirs();

    // The license file is keyed by major version only, whereas the properties file uses the build
    // number from above.
    this.licenseFile    = new File(prefDir, ".license" + major);
    this.propertiesFile = new File(prefDir, "properties" + build + ".xml");
    this.appSettings    = appSettings;
  }

  public File getLicenseFile() {
    return licenseFile;
  }

  public File getPropertiesFile() {
    return propertiesFile;
  }

  public ComponentInfo getAppSettings() {
    return appSettings;
  }

  @Override
  public String toString() {
    return "Preference manager for "+appSettings.getTitle();
  }

}
