package nl.gallafen.common;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;

/**
 * Describes the main properties of the platform
 * -- operating system type, version, architecture --
 * that the application is running on
 */
public final class Platform {
    private static Logger LOGGER = Logger.getLogger(Platform.class.getName());

    public static final String HOME_PREFIX = "~";

    // version names per minor release
    private static final String[] MAC_VERSION_NAMES = { "Cheetah", "Puma", "Jaguar", "Panther", "Tiger",
                                                        "Leopard", "Snow Leopard", "Lion", "Mountain Lion", "Mavericks" };

    private static final Platform INSTANCE;
    private static final File USER_HOME_DIR;
    private static final String USER_NAME;

    // settings for Mac OS X:
    private static final String SCREEN_MENU_BAR_KEY = "apple.laf.useScreenMenuBar";
    private static final String GROW_BOX_KEY = "apple.awt.showGrowBox";
    private static final String FILE_DIALOG_KEY = "com.apple.macos.use-file-dialog-packages";

    static {
        String name = System.getProperty("os.name");
        String arch = System.getProperty("os.arch");
        String version = System.getProperty("os.version");
        // Built once from the system properties of the running JVM; name, arch or version may be
        // null.
        INSTANCE = new Platform(name, arch, version);

        USER_HOME_DIR = new File(System.getProperty("user.home"));
        USER_NAME = System.getProperty("user.name");
    }

    /**
     * Order matters: "Mac OS X" matches the Mac branch, and a null or unmatched name gives
     * UNKNOWN.
     */
    private static final OperatingSystem detectOs(final String name) {
        final OperatingSystem os;
        if (name == null) {
            os = OperatingSystem.UNKNOWN;
        }
        else if (name.startsWith("Windows")) {
            os = OperatingSystem.WINDOWS;
        }
        else if (name.startsWith("Mac") || name.endsWith("OS X")) {
            os = OperatingSystem.MAC_OSX;
        }
        else if (name.startsWith("Linux")) {
            os = OperatingSystem.LINUX;
        }
        else if (name.startsWith("SunOS")) {
            os = OperatingSystem.SOLARIS;
        }
        else if (name.contains("BSD")) {
            os = OperatingSystem.BSD;
        }
        else if (name.startsWith("OS/2")) {
            os = OperatingSystem.OS2;
        }
        else if (name.startsWith("iPhone") || name.startsWith("iOS")) {
            os = OperatingSystem.IOS;
        }
        else if (name.startsWith("Android")) {
            os = OperatingSystem.ANDROID;
        }
        else {
            os = OperatingSystem.UNKNOWN;
        }
        return os;
    }

    public static Platform of(String osName, String arch, String version) {
        return new Platform(osName, arch, version);
    }

    public static Platform current() {
        return INSTANCE;
    }

    public static File resolveFile(String path) {
        // Only a leading "~" is expanded; "~/docs" becomes the file "/docs" under the user home,
        // with backslashes turned into the local separator.
        if (path.startsWith(HOME_PREFIX)) {
            // relative to home directory
            path = path.substring(1).replace('\\', File.separatorChar);
            return new File(USER_HOME_DIR, path);
        }
        return new File(path);
    }

    public static File userHome() {
        return USER_HOME_DIR;
    }

    public static String userName() {
        return USER_NAME;
    }

    public static void applyMacDefaults() {
        if (INSTANCE.getOsType().isMac()) {
            // each setting is only applied when not already configured
            if (System.getProperty(SCREEN_MENU_BAR_KEY) == null) {
                System.setProperty(SCREEN_MENU_BAR_KEY, "true");
            }
            if (System.getProperty(GROW_BOX_KEY) == null) {
                System.setProperty(GROW_BOX_KEY, "false");
            }
            if (System.getProperty(FILE_DIALOG_KEY) == null) {
                System.setProperty(FILE_DIALOG_KEY, "true");
            }
        }
    }

    public static boolean loadNativeLibrary(String nameBase) {
        // determine proper binary to load depending on os type and arch
        final Platform platform = Platform.current();
        String libName = nameBase;
        // The suffix depends on OS and arch; on Linux arm64 the arm check comes first, giving
        // "Lux"+"Arm". Unknown OS types load the bare base name.
        switch (platform.getOsType()) {
            case MAC_OSX:
                libName += "MacOSX";
                break;
            case WINDOWS:
                libName += "Win";
                // getArch() is called without a null check, so a null os.arch throws
                // NullPointerException here.
                if (platform.getArch().endsWith("64")) {
                    libName += "x64";
                }
                break;
            case LINUX:
                libName += "Lux";
                if (platform.getArch().startsWith("arm")) {
                    libName += "Arm";
                }
                else if (platform.getArch().endsWith("64")) {
                    libName += "Amd64";
                }
                else {
                    libName += "86";
                }
                break;
            case SOLARIS:
                libName += "Sol";
                if (platform.getArch().startsWith("sparc")) {
                    libName += "Sparc";
                }
                else if (platform.getArch().endsWith("64")) {
                    libName += "x64";
                }
                else {
                    libName += "x86";
                }
                break;
            case BSD:
                libName += "Bsd";
                if (platform.getArch().endsWith("64")) {
                    libName += "x64";
                }
                else {
                    libName += "x86";
                }
            // The BSD case has no break and falls through into default, which only breaks.
            default:
                break;
        }
        // this call might throw an UnsatisfiedLinkError
        try {
            System.loadLibrary(libName);
            return true;
        }
        catch (UnsatisfiedLinkError e) {
            // The warning is only logged when the CONFIG level is enabled for this logger.
            if (LOGGER.isLoggable(Level.CONFIG)) {
                LOGGER.warning("Could not load '" + libName + "' : " + e);
            }
            return false;
        }
    }

    private final String osName;
    private final OperatingSystem osType;
    private final String arch;
    private final Version version;
    private final String versionString;

    private Platform(String name, String arch, String version) {
        this.osName = name;
        this.osType = detectOs(name);
        this.arch = arch;
        // Both the parsed Version and the raw string are kept; the raw string is used by
        // appendTo.
        this.version = Version.parse(version);
        this.versionString = version;
    }

    public String getOsName() {
        return osName;
    }

    public OperatingSystem getOsType() {
        return osType;
    }

    public String getArch() {
        return arch;
    }

    public Version getVersion() {
        return version;
    }

    public String getVersionString() {
        return versionString;
    }

    public boolean supportsVersion(int major, int minor) {
        return version.isAtLeast(major, minor);
    }

    public String getDisplayName() {
        final String name;
        // Mac and Solaris return directly; the other cases set name and return after the switch.
        switch (osType) {
            case MAC_OSX:
                return formatMacName();

            case SOLARIS:
                return formatSolarisName();

            case IOS:
                name = "iOS " + version.getMajor();
                break;

            case OS2:
                name = formatOs2Name();
                break;

            default:
                name = osName;
                break;
        }
        return name;
    }

    public boolean isSupported() {
        return osType.supports(version);
    }

    private String formatOs2Name() {
        final int major = version.getMajor();
        // Versions below 10 have no decimal split and fall back to the plain name.
        if (major < 10) {
            // unknown
            return osName;
        }
        // shown as "eComStation <major as x.y> (OS/2 <minor as x.y>)"
        final int minor = version.getMinor();
        // Each part is split into two digits: major 45 and minor 40 give "eComStation 4.5 (OS/2
        // 4.0)".
        final StringBuilder sb = new StringBuilder(32);
        sb.append("eComStation ");
        sb.append(major / 10);
        sb.append('.');
        sb.append(major % 10);
        sb.append(" (OS/2 ");
        sb.append(minor / 10);
        sb.append('.');
        sb.append(minor % 10);
        sb.append(')');
        return sb.toString();
    }

    private String formatMacName() {
        if (version.getMajor() == 10) {
            // Mac OS X specific naming
            final int mainVersion = version.getMinor();
            // Minor versions outside the name table fall back to the plain OS name.
            if (mainVersion >= 0 && mainVersion < MAC_VERSION_NAMES.length) {
                final StringBuilder sb = new StringBuilder(32);
                // Minor versions 0 to 6 get "Mac OS X"; from 7 on, "OS X".
                if (mainVersion < 7) {
                    sb.append("Mac ");
                }
                sb.append("OS X ");
                sb.append(MAC_VERSION_NAMES[mainVersion]);
                return sb.toString();
            }
        }
        return osName;
    }

    private String formatSolarisName() {
        if (version.getMajor() == 5) {
            // SunOS 5.x is shown as Solaris x
            return "Solaris " + version.getMinor();
        }
        // otherwise the plain OS name
        return osName;
    }

    public void appendTo(StringBuilder sb) {
        sb.append(osName);
        sb.append(' ');
        sb.append(versionString);
        sb.append(" (");
        sb.append(arch);
        sb.append(')');
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
