/*
 * Describes the running VM: its kind, parsed version, raw version string and vendor. One instance
 * is built in the static initializer from SystemInfo and shared through getInstance, and the
 * static version checks all read that instance; create builds descriptions from given strings.
 */
package nl.gallafen.util;

import nl.gallafen.app.Version;

public final class RuntimeInfo {
    /**
     * Matches case-sensitive prefixes of the runtime name, so "Java 17" gives JAVA, while "java
     * 17", null or an unmatched name gives UNKNOWN.
     */
    private static VmType parseType(String name) {
        VmType type;

        if (name == null) {
            type = VmType.UNKNOWN;
        } else if (name.startsWith("Java")) {
            type = VmType.JAVA;
        } else if (name.startsWith("Android")) {
            type = VmType.ANDROID;
        } else if (name.startsWith("Robo")) {
            type = VmType.ROBOVM;
        } else if (name.startsWith("Obj")) {
            type = VmType.OBJC;
        } else if (name.startsWith("Swift")) {
            type = VmType.SWIFT;
        } else {
            type = VmType.UNKNOWN;
        }

        return type;
    }

    private static final String javaHome;
    private static final RuntimeInfo instance;

    static {
        javaHome = SystemInfo.getJavaHome();

        String versionName = SystemInfo.getJavaRuntimeLabel();
        String vendor = SystemInfo.getJavaVendor();

        instance = create(versionName, SystemInfo.getJavaVersion(), vendor);
    }

    public static RuntimeInfo create(String name, String versionString, String vendor) {
        VmType type = parseType(name);
        Version version = Version.parse(versionString);

        // An unparseable version string is stored as 1.8, so the version built here is never null,
        // while getVersionString keeps the raw text.
        if (version == null) {
            version = Version.of(1, 8);
        }

        return new RuntimeInfo(name, type, version, versionString, vendor);
    }

    public static RuntimeInfo getInstance() {
        return instance;
    }

    public static boolean isVersionAtLeast(int minVersion) {
        return instance.getVersion().isAtLeast(minVersion, 0);
    }

    public static boolean isVersionInRange(int minVersion, int maxVersion) {
        // Inclusive at both ends: the version must reach minVersion.0 but not maxVersion + 1, so
        // for 11 and 17 a 17.0.5 passes and an 18.0 fails.
        return instance.getVersion().isAtLeast(minVersion, 0) && !instance.getVersion().isAtLeast(maxVersion + 1, 0);
    }

    public static String getJavaHome() {
        return javaHome;
    }

    private final String name;
    private final VmType type;
    private final Version version;
    private final String versionString;
    private final String vendor;

    private RuntimeInfo(String name, VmType type, Version version, String versionString, String vendor) {
        this.name = name;
        this.type = type;
        this.version = version;
        this.versionString = versionString;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    /**
     * The same as {@link #getType()}: the kind of VM tells what the runtime supports.
     */
    public VmType getFlags() {
        return getType();
    }

    public VmType getType() {
        return type;
    }

    public Version getVersion() {
        return version;
    }

    public String getVersionString() {
        return versionString;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public int hashCode() {
        // Uses name alone, which RuntimeInfo objects equal under sameAs share.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o
               || ((o != null)
                   && getClass() == o.getClass()
                   && sameAs((RuntimeInfo)o));
    }

    public boolean sameAs(RuntimeInfo other) {
        // Compares the raw version strings, not the parsed versions, so "17" and "17.0" make two
        // runtimes differ.
        return type.equals(other.type)
               && name.equals(other.name)
               && versionString.equals(other.versionString)
               && vendor.equals(other.vendor);
    }

    public void appendTo(StringBuilder out) {
        // Writes, for example, "Java 17 (17.0.2), " followed by the vendor.
        out.append(name)
        .append(" (").append(versionString)
        .append("), ").append(vendor);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();

        appendTo(out);

        return out.toString();
    }
}
