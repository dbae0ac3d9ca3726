package nl.gallafen.prefs;

import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;
import java.util.logging.Logger;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.AppInfo;
import nl.gallafen.app.Version;
import nl.gallafen.io.FileUtils;
import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.Platform;

/**
 * Obtains the location for a user settings (a.k.a. preferences) and license file.
 * Preferences from an old-style Unix directory are migrated automatically.
 * <p>
 * The preference directory is defined as follows:
 * <code>
 * Property Dir :  -Mac platform      -> "$HOME/Library/Application Support/product_name/properties$VERSION.xml" <br>
 *                 -Windows platform  -> "%APPDATA%/product_name/properties$VERSION.xml" <br>
 *                 -Mac legacy        -> "$HOME/Library/Preferences/properties$VERSION.xml" <br>
 *                 -Unix platform     -> "$HOME/.config/product_name/properties$VERSION.xml" <br>
 * </code>
 *
 *
 */
public final class PreferenceManager {
    /** The runtime log. */
    private static final Logger log = Logger.getLogger(PreferenceManager.class.getName());
    /**
     * Relative to the user home directory.
     */
    private static final String APP_SUPPORT_PATH = "Library/Application Support";

    /**
     * Obtains a new <tt>PreferenceManager</tt> instance to manage a product's license and properties files.
     *
     * @param productName   The Product Name to be presented to the end user.
     * @return              The Preference Manager instance for the specified product.
     */
    public static PreferenceManager forProduct(String productName) {
        // Create a new product info object.
        AppInfo appInfo = AppInfo.getInstance();
        AppDetails infoObject = new AppDetails(
                productName,
                appInfo.getName(),
                appInfo.getVersion(),
                appInfo.getBuiltDate(),
                appInfo.getYear() );

        return (create(infoObject));
    }

    /**
     * Obtains a new <tt>PreferenceManager</tt> instance for the specified product.
     *
     * @param productInfo   The Product Info instance for this product.
     * @return              The Preference Manager instance for the specified product.
     */
    public static PreferenceManager create(AppDetails productInfo) {
        return (new PreferenceManager(productInfo));
    }


    // Windows application data directory.
    private static final String APPDATA_DIR = System.getenv("APPDATA");

    private final File licenseFile;
    private final File propertiesFile;
    private final AppDetails productInfo;


    /**
     * Constructs a <tt>PreferenceManager</tt> object for a single product.
     *
     * @param productInfo   The product info instance to define the underlying preferences for.
     */
    private PreferenceManager(AppDetails productInfo) {
        String productId = productInfo.getTitle();
        // Remove productId part from className..
        String className = productInfo.getClassName();

        // Whatever follows the product title in the class name becomes the appId; when the title
        // is absent from the class name it is empty.
        int idxOfProductId = className.lastIndexOf(productId);
        String appId = idxOfProductId < 0
                     ? ""
                     : className.substring(idxOfProductId + productId.length());

        Version version = productInfo.getVersion();

        int major = version.getMajor();
        int minor = version.getMinor();
        // Version 3.0 gives 3 and 3.2 gives 32; a minor of 10 or more runs into the next major, so
        // 1.12 and 2.2 both give 22.
        int versionNum = minor == 0
                       ? major
                       : 10 * major + minor;

        // Obtain home dir..
        File homeDir = Platform.getUserHome();
        Platform platform = Platform.getInstance();
        OperatingSystem os = platform.getOsType();
        File propDir;

        // The checks run in this order, so legacy Mac is reached only when isMacOs is false.
        if (os.isMacOs()) {
            // Override directory for Mac OS X..
            File libDir = new File(homeDir, APP_SUPPORT_PATH);
            propDir = new File(libDir, productId);

        } else if (os.isWindows() && APPDATA_DIR != null) {
            propDir = new File(APPDATA_DIR, productId);

        } else if (os.isMacLegacy()) {
            // The legacy directory has no product subdirectory, so products share it; only the
            // file names tell them apart.
            propDir = new File(homeDir, "Library/Preferences");

        } else {
            /* Home dir for Unix platform. */
            File dotConfigDir = new File(homeDir, ".config");
            File oldDotConfDir = new File(homeDir, productId + "/.preferences");

            // Do we have an old-style directory available for migration ?
            propDir = new File(dotConfigDir, productId);
            // Migration happens only when mkdirs creates the new directory, so it runs once; an
            // existing new directory is never overwritten.
            if (oldDotConfDir.exists() && oldDotConfDir.isDirectory()) {

                // Copy the contents of the old directory.
                if (propDir.mkdirs()) {
                    try {

                        String majorVerStr = Integer.toString(major);
                        FileUtils.copyTreeFiltered(oldDotConfDir, propDir,
                                (Predicate<String>) src -> src.contains(majorVerStr), 1);

                    } catch (Exception ex) {
                        // A failed migration is only logged and leaves a partly filled directory,
                        // which later runs will not migrate again.
                        log.warning("Could not migrate preferences: " + ex);
                    }
                }
            }
        }

        // Create directory for guaranteed.
        propDir.mkdirs();

        // Compose the preference file locations.
        licenseFile = new File(propDir, ".license" + major);
        // The properties file includes the appId and the version number, e.g.
        // "propertiesTool32.xml".
        propertiesFile = new File(propDir, "properties" + appId + versionNum + ".xml");

        this.productInfo = productInfo;
    }

    /**
     * @return the licenseFile
     */
    public File getLicenseFile() {
        return licenseFile;
    }

    /**
     * @return the propertiesFile
     */
    public File getPropertiesFile() {
        return propertiesFile;
    }

    public AppDetails getProductInfo() {
        return productInfo;
    }

    /**
     * String representation of the object.
     *
     * @return  A single-line description naming the managed product.
     */
    @Override
    public String toString() {
        return ("Preference manager for " + productInfo.getTitle());
    }

}
