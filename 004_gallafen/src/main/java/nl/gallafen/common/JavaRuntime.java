package nl.gallafen.common;

import java.io.File;

import nl.gallafen.app.Version;

public final class JavaRuntime {
    private static final File JAVA_HOME_DIR;
    private static final JavaRuntime CURRENT;

    static {
        JAVA_HOME_DIR = new File(System.getProperty("java.home"));
        // The name is fixed as "Java", so the current runtime always has kind JAVA.
        CURRENT = new JavaRuntime(
            "Java", System.getProperty("java.version"), System.getProperty("java.vendor")
        );
    }

    /**
     * A null name or a name with no known prefix gives UNKNOWN.
     */
    private static final RuntimeKind detectKind(final String name) {
        final RuntimeKind kind;
        if (name == null) {
            kind = RuntimeKind.UNKNOWN;
        }
        else if (name.startsWith("Java")) {
            kind = RuntimeKind.JAVA;
        }
        else if (name.startsWith("Obj")) {
            kind = RuntimeKind.OBJC;
        }
        else {
            kind = RuntimeKind.UNKNOWN;
        }
        return kind;
    }

    public static JavaRuntime of(String name, String version, String vendor) {
        return new JavaRuntime(name, version, vendor);
    }

    public static JavaRuntime current() {
        return CURRENT;
    }

    public static File javaHome() {
        return JAVA_HOME_DIR;
    }

    private final String name;
    private final RuntimeKind kind;
    private final Version versionInfo;
    private final String version;
    private final String vendor;

    private JavaRuntime(String name, String version, String vendor) {
        this.name = name;
        this.kind = detectKind(name);
        // Both the parsed form and the raw version string are kept; appendTo uses the raw one.
        this.versionInfo = Version.parse(version);
        this.version = version;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public RuntimeKind getKind() {
        return kind;
    }

    public Version getVersionInfo() {
        return versionInfo;
    }

    public String getVersion() {
        return version;
    }

    public boolean supportsVersion(int major, int minor) {
        return versionInfo.isAtLeast(major, minor);
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * For JAVA, only the release number is shown, so version "1.8.0" prints as "Java 8" and "17.0.2" as "Java 17".
     */
    public String describeShort() {
        final StringBuilder sb = new StringBuilder();
        sb.append(name);
        switch (kind) {
            case JAVA:
                sb.append(' ');
                if (versionInfo.isAtLeast(2, 0)) {
                    sb.append(version.split("\\D", 2)[0]);
                }
                else {
                    sb.append(versionInfo.getMinor());
                }
                break;

            default:
                sb.append(' ');
                versionInfo.appendTo(sb, false);
                break;
        }
        return sb.toString();
    }

    /**
     * Writes "name version, vendor", such as "Java 1.8.0, vendor"; null fields print as "null".
     */
    public void appendTo(StringBuilder sb) {
        sb.append(name);
        sb.append(' ');
        sb.append(version);
        sb.append(", ");
        sb.append(vendor);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
