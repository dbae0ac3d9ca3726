/*
 * Static facade over host and Java facts: each static getter calls the matching protected fetch
 * method on the current instance. The default methods read system properties or run the hostname
 * command. A subclass can override the fetch methods and be installed with setInstance, after
 * which every getter uses it; the field is volatile so that other threads see a replacement.
 */
package nl.gallafen.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import nl.gallafen.app.Version;

public class SystemInfo {
    private static volatile SystemInfo instance;
    static {
        instance = new SystemInfo();
    }

    protected static final void setInstance(SystemInfo newInstance) {
        if (!instance.equals(newInstance)) {
            instance = newInstance;
        }
    }

    public static String getHostName() {
        return instance.fetchHostName();
    }

    public static String getDistributionName() {
        return instance.fetchDistributionName();
    }

    public static String getDistributionVersion() {
        return instance.fetchDistributionVersion();
    }

    public static String getOsName() {
        return instance.fetchOsName();
    }

    public static String getOsArch() {
        return instance.fetchOsArch();
    }

    public static String getAbi() {
        return instance.fetchAbi();
    }

    public static String getOsVersion() {
        return instance.fetchOsVersion();
    }

    public static String getJavaVersionLabel() {
        return instance.fetchJavaVersionLabel();
    }

    public static String getJavaVersion() {
        return instance.fetchJavaVersion();
    }

    public static String getVendor() {
        return instance.fetchVendor();
    }

    public static String getJavaHome() {
        return instance.fetchJavaHome();
    }

    public static String getUserName() {
        return instance.fetchUserName();
    }

    public static String getUserHome() {
        return instance.fetchUserHome();
    }

    private final String javaVersion;
    private final Version javaVersionInfo;

    public SystemInfo() {
        // java.version is read and parsed once at construction, and fetchJavaVersion and the label
        // reuse both results.
        javaVersion = System.getProperty("java.version");
        javaVersionInfo = Version.parse(javaVersion);
    }

    protected String fetchHostName() {
        String hostname = "";

        try {
            InetAddress localHost = InetAddress.getLocalHost();
            // A wildcard, loopback or link-local local address does not identify the machine, so
            // the hostname command is tried first; when it yields nothing, the address's own host
            // name is used.
            if (localHost.isAnyLocalAddress()
                || localHost.isLoopbackAddress()
                || localHost.isLinkLocalAddress()) {
                // Try getting a "real" host name from OS command
                hostname = fetchHostnameCommand();
            }

            if (hostname.length() == 0) {
                hostname = localHost.getHostName();
            }
        } catch (UnknownHostException exception) {
            // Without a local address only the command remains, so "" comes back if it also fails.
            hostname = fetchHostnameCommand();
        }

        return hostname;
    }

    protected String fetchHostnameCommand() {
        try {
            // Any IOException from running the command is printed and turned into "", so callers
            // get "" rather than an exception.
            final String name = CommandResult.of(ProcessUtil.execute("hostname")).asText();

            return (name != null) ? name.trim() : ""; // Remove newline
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults to "" for the distribution name, as the version method below does; a subclass
     * supplies real values.
     */
    protected String fetchDistributionName() {
        return "";
    }

    protected String fetchDistributionVersion() {
        return "";
    }

    protected String fetchOsName() {
        return System.getProperty("os.name");
    }

    protected String fetchOsArch() {
        return System.getProperty("os.arch");
    }

    /**
     * Returns null when the property is unset, which Platform.detectAbi treats as the cue to probe
     * the filesystem.
     */
    protected String fetchAbi() {
        return System.getProperty("sun.arch.abi");
    }

    protected String fetchOsVersion() {
        return System.getProperty("os.version");
    }

    protected String fetchJavaVersionLabel() {
        // Gives the feature release: when the parsed major is 1, as with a version parsed as 1.8,
        // the minor is used, so the label is "Java 8", while "17.0.2" gives "Java 17". An
        // unparseable string is shown raw after "Java ".
        if (javaVersionInfo != null) {
            int major = javaVersionInfo.getMajor();
            if (major == 1) {
                major = javaVersionInfo.getMinor();
            }

            return "Java " + major;
        } else {
            return "Java " + javaVersion;
        }
    }

    protected String fetchJavaVersion() {
        return javaVersion;
    }

    protected String fetchVendor() {
        return System.getProperty("java.vendor");
    }

    protected String fetchJavaHome() {
        return System.getProperty("java.home");
    }

    protected String fetchUserName() {
        return System.getProperty("user.name");
    }

    protected String fetchUserHome() {
        return System.getProperty("user.home");
    }
}
