/*
 * Describes the machine the program runs on: OS type, CPU architecture, float ABI and OS version.
 * These are parsed from SystemInfo strings once in the static initializer and shared through
 * getInstance, while create builds other descriptions from given strings. The OS type is parsed
 * first because arch and float ABI are parsed by it. Static helpers use the same snapshot:
 * resolveFile and toHomeRelative convert between real paths and paths starting with "~" under the
 * cached user home, and loadNativeLibrary picks a library name suffix from the current OS and CPU.
 */
package nl.gallafen.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.app.Version;

public final class Platform {
    private static final Logger LOG = Logger.getLogger(Platform.class.getName());

    public static final String HOME_PREFIX = "~";

    /**
     * Matches the lowercased name by prefix, with "os x" also accepted as a suffix; "Windows 11"
     * gives WINDOWS, "Mac OS X" gives MACOS, and null or any other name gives UNKNOWN.
     */
    private static final OperatingSystem parseOsType(String name) {
        if (name == null) {
            return OperatingSystem.UNKNOWN;
        }

        OperatingSystem type;
        name = name.toLowerCase();
        if (name.startsWith("windows")) {
            type = OperatingSystem.WINDOWS;
        } else if (name.startsWith("mac") || name.endsWith("os x")) {
            type = OperatingSystem.MACOS;
        } else if (name.startsWith("linux")) {
            type = OperatingSystem.LINUX;
        } else if (name.startsWith("iphone") || name.startsWith("ios")) {
            type = OperatingSystem.IOS;
        } else if (name.startsWith("android")) {
            type = OperatingSystem.ANDROID;
        } else {
            type = OperatingSystem.UNKNOWN;
        }

        return type;
    }

    // macOS release names, indexed by the minor number of 10.x versions
    private static final String[] MAC_CODE_NAMES = {
        "Cheetah", "Puma", "Jaguar", "Panther", "Tiger",
        "Leopard", "Snow Leopard", "Lion", "Mountain Lion", "Mavericks",
        "Yosemite", "El Capitan", "Sierra", "High Sierra", "Mojave", "Catalina",
        "Big Sur", "Monterey", "Ventura"
    };

    private static final Platform INSTANCE;
    private static final File USER_HOME;
    private static final String USER_NAME;

    static {
        String osName = SystemInfo.getOsName();
        String archString = SystemInfo.getOsArch();
        String versionString = SystemInfo.getOsVersion();

        OperatingSystem type = parseOsType(osName);
        CpuArch arch = type.parseArch(archString);
        Version version = Version.parse(versionString);

        // ABI detection needs the parsed type and arch, and its string then selects the float ABI.
        String abi = detectAbi(type, arch);
        FloatAbi floatAbi = type.parseFloatAbi(abi);

        INSTANCE = new Platform(osName, type, arch, archString,
                                floatAbi, abi, version, versionString);

        USER_HOME = new File(SystemInfo.getUserHome());
        USER_NAME = SystemInfo.getUserName();
    }

    /**
     * The JVM's sun.arch.abi property wins when set; otherwise only Linux on ARM probes the
     * filesystem, trying the hard-float library directory before the soft-float one, so a system
     * that has gnueabihf reports that. The result is never null: it is "" when nothing is found.
     */
    private static String detectAbi(OperatingSystem type, CpuArch arch) {
        String result;

        String vendor = SystemInfo.getAbi();
        if (vendor != null) {
            result = vendor;
        } else if (type.isLinux() && arch.isArm()) {
            result = "";

            for (String abi : new String[] { "gnueabihf", "gnueabi" }) {
                if (new File("/lib/arm-linux-" + abi).exists()) {
                    result = abi;
                    break;
                }
            }
        } else {
            result = "";
        }

        return result;
    }

    public static Platform create(String osName, String archString, String versionString) {
        OperatingSystem type = parseOsType(osName);
        CpuArch arch = type.parseArch(archString);
        Version version = Version.parse(versionString);
        // No ABI probing happens here, so the float ABI is whatever the OS type derives from an
        // empty ABI string.
        FloatAbi floatAbi = type.parseFloatAbi("");

        return new Platform(osName, type, arch, archString,
                            floatAbi, "", version, versionString);
    }

    public static Platform getInstance() {
        return INSTANCE;
    }

    public static boolean isArmPlatform() {
        return INSTANCE.getOsType().isArmPlatform();
    }

    /**
     * Only a leading "~" is replaced by the user home, and what follows is resolved under it:
     * "~/docs" gives home/docs and "~other/x" gives home/other/x. Outside Windows, backslashes in
     * the rest become the native separator. Other paths pass through unchanged, and a null path
     * throws NullPointerException.
     */
    public static File resolveFile(String path) {
        if (path.startsWith(HOME_PREFIX)) {
            String relative = path.substring(HOME_PREFIX.length());

            if (File.separatorChar != '\\') {
                relative = relative.replace('\\', File.separatorChar);
            }

            return new File(USER_HOME, relative);
        } else {
            return new File(path);
        }
    }

    /**
     * Walks up the parents, collecting each name at the front, until one equals the user home;
     * with home /home/u, the file /home/u/a/b.txt collects b.txt and then a, and a file under "~"
     * is returned. Matching uses File.equals on the paths as given, with no canonical form. Only
     * ancestors are tested, so the home directory itself, or any file outside it, comes back as
     * the original object.
     */
    public static File toHomeRelative(final File original) {
        if (original == null) {
            return null;
        }

        File home = getUserHome();
        File f = original.getParentFile();

        CircularArrayDeque parts = CircularArrayDeque.create();
        parts.addFirst(original.getName());

        while (f != null) {
            if (f.equals(home)) {
                File result = new File(HOME_PREFIX);

                for (Object part : parts) {
                    result = new File(result, (String) part);
                }

                return result;
            } else {
                parts.addFirst(f.getName());
            }

            f = f.getParentFile();
        }

        return original;
    }

    public static File getUserHome() {
        return USER_HOME;
    }

    public static String getUserName() {
        return USER_NAME;
    }

    /**
     * Builds the library name from the base name and the current platform. For example, "gfx"
     * becomes "gfxLuxArmHf" on 32-bit hard-float ARM Linux, "gfxLux86" on Linux with an arch not
     * matched below, "gfxWinx64" on 64-bit AMD Windows, "gfxWin" on 32-bit Intel Windows and
     * "gfxMac" on any macOS; other systems keep the bare name.
     */
    public static boolean loadNativeLibrary(final String name) {
        Platform platform = Platform.getInstance();
        CpuArch arch = platform.getCpuArch();

        String fullname = name;
        switch (platform.getOsType()) {
            case LINUX: {
                fullname += "Lux";
                if (arch.isArm()) {
                    fullname += "Arm";

                    // ARM64 takes precedence over the float ABI, so only 32-bit ARM gets the Hf
                    // suffix.
                    if (arch.isArm64()) {
                        fullname += "64";
                    } else if (platform.getFloatAbi().isHardFloat()) {
                        fullname += "Hf";
                    }
                } else if (arch.isAmd64()) {
                    fullname += "Amd64";
                } else if (arch.isPowerPc()) {
                    fullname += "Ppc";

                    if (arch.isPowerPc64()) {
                        fullname += "64";
                    }
                } else {
                    fullname += "86";
                }
                break;
            }
            case MACOS: {
                fullname += "Mac";
                break;
            }
            case WINDOWS: {
                fullname += "Win";
                if (arch.isAmd64()) {
                    fullname += "x64";
                } else if (arch.isArm()) {
                    fullname += "Arm";

                    if (arch.isArm64()) {
                        fullname += "64";
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        try {
            System.loadLibrary(fullname);
        } catch (UnsatisfiedLinkError error) {
            // The failure is logged only when the logger accepts CONFIG; either way the caller
            // gets false rather than the error.
            if (LOG.isLoggable(Level.CONFIG)) {
                LOG.warning("Could not load '" + fullname + "' : " + error);
            }

            return false;
        }

        return true;
    }

    private final String osName;
    private final OperatingSystem osType;
    private final CpuArch cpuArch;
    private final String archString;
    private final FloatAbi floatAbi;
    private final String abi;
    private final Version version;
    private final String versionString;

    private Platform(String osName, OperatingSystem osType, CpuArch cpuArch,
                     String archString, FloatAbi floatAbi, String abi,
                     Version version, String versionString) {
        this.osName = osName;
        this.osType = parseOsType(osName);
        this.cpuArch = this.osType.parseArch(archString);
        this.archString = archString;
        this.floatAbi = this.osType.parseFloatAbi(abi);
        this.abi = abi;
        this.version = Version.parse(versionString);
        this.versionString = versionString;
    }

    public String getOsName() {
        return osName;
    }

    public OperatingSystem getOsType() {
        return osType;
    }

    public boolean isMac() {
        return osType.isMacOs();
    }

    public boolean isWindows() {
        return osType.isWindows();
    }

    public CpuArch getCpuArch() {
        return cpuArch;
    }

    public String getArchString() {
        return archString;
    }

    public FloatAbi getFloatAbi() {
        return floatAbi;
    }

    public String getAbi() {
        return abi;
    }

    public Version getVersion() {
        return version;
    }

    public String getVersionString() {
        return versionString;
    }

    /**
     * Checks only the lower bound, through Version.isAtLeast(minMajor, minMinor).
     */
    public boolean isVersionInRange(int minMajor, int minMinor) {
        return version.isAtLeast(minMajor, minMinor);
    }

    @Override
    public int hashCode() {
        // Uses osName alone, which equal platforms share because sameAs compares osName.
        return osName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o
               || ((o != null)
                   && getClass() == o.getClass()
                   && sameAs((Platform)o));
    }

    public boolean sameAs(Platform other) {
        // Compares the OS type and the raw strings, not the parsed arch or version, so platforms
        // built from identical strings are the same.
        return osType.equals(other.osType)
               && osName.equals(other.osName)
               && versionString.equals(other.versionString)
               && archString.equals(other.archString)
               && abi.equals(other.abi);
    }

    public String getDisplayName() {
        String result;

        switch (osType) {
            case MACOS:
                result = getMacOsName();
                break;
            case IOS:
                result = "iOS " + version.getMajor();
                break;
            case ANDROID:
                result = getAndroidVersion();
                break;
            default:
                result = osName;
                break;
        }

        return result;
    }

    public boolean isSupportedVersion() {
        return osType.isSupported(version);
    }

    /**
     * An operating system version outside the supported range is a legacy one.
     */
    public boolean isLegacy() {
        return !isSupportedVersion();
    }

    private String getAndroidVersion() {
        return version.formatWithPrefix("Android ", "");
    }

    /**
     * Names 10.x releases by their minor number, with the prefix changing at 10.7 and 10.12: 10.4
     * gives "Mac OS X Tiger", 10.9 "OS X Mavericks" and 10.14 "macOS Mojave". Later majors map to
     * index major + 5, so 11 gives "Big Sur" and 13 gives "Ventura"; any index outside the table
     * falls back to osName.
     */
    private String getMacOsName() {
        int major = version.getMajor();
        if (major == 10) {
            int minor = version.getMinor();
            if (minor >= 0 && minor < MAC_CODE_NAMES.length) {
                StringBuilder buffer = new StringBuilder(32);

                if (minor < 7) {
                    buffer.append("Mac OS X");
                } else if (minor < 12) {
                    buffer.append("OS X");
                } else {
                    buffer.append("macOS");
                }

                buffer.append(' ').append(MAC_CODE_NAMES[minor]);

                return buffer.toString();
            }
        } else {
            int index = major + 5;

            if (index >= 0 && index < MAC_CODE_NAMES.length) {
                return "macOS " + MAC_CODE_NAMES[index];
            }
        }

        return osName;
    }

    /**
     * Writes, for example, "Linux 5.15 (arm, gnueabihf)"; the ABI is added only when the float ABI
     * is known, so an UNKNOWN float ABI leaves just the arch string in the parentheses.
     */
    public void appendTo(StringBuilder out) {
        out.append(osName).append(' ').append(versionString)
        .append(" (").append(archString);

        if (floatAbi.isKnown()) {
            out.append(", ").append(abi);
        }

        out.append(')');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();

        appendTo(out);

        return out.toString();
    }
}
