package nl.gallafen.app;

import java.util.Objects;
import java.util.StringTokenizer;

import nl.gallafen.util.Numbers;

/**
 * Version number information. A version consists of major version, minor version,
 * patch and build numbers.
 */
public final class Version implements Comparable {
    /** The invalid or otherwise missing value for any of version numbers. */
    public static final int NONE = -1;
    public static final String BUILD_SEPARATOR = "-b";
    private final int major;
    private final int minor;
    private final int patch;
    private final int build;

    /**
     * Returns a new major version.
     * @param major a major version.
     * @return a non-null version instance.
     */
    public static Version of(int major) {
        return of(major, NONE, NONE, NONE);
    }

    /**
     * Returns a new major-minor version.
     * @param major a major version.
     * @param minor a minor version, or -1 for none.
     * @return a non-null version instance.
     */
    public static Version of(int major, int minor) {
        return of(major, minor, NONE, NONE);
    }

    /**
     * Returns a new major-minor-patch version.
     * @param major a major version.
     * @param minor a minor version, or -1 for none.
     * @param patch a patch version, or -1 for none.
     * @return a non-null version instance.
     */
    public static Version of(int major, int minor, int patch) {
        return of(major, minor, patch, NONE);
    }

    /**
     * Returns a new version.
     * @param major a major version.
     * @param minor a minor version, or -1 for none.
     * @param patch a patch version, or -1 for none.
     * @param build a build number, or -1 for none.
     * @return a non-null version instance.
     */
    public static Version of(int major, int minor, int patch, int build) {
        return new Version(major, minor, patch, build);
    }

    /**
     * Parses the given string.
     * @param versionString a non-null version string.
     * @return a version instance or null.
     */
    public static Version parse(String  versionString) {
        // The arguments are swapped, so the check is on the literal name, and a null string fails
        // only at trim().
        Objects.requireNonNull("versionString", versionString);
        String  str = versionString.trim();
        if (str.length() == 0)
            return null;
        String  version = str;
        int build = -1;
        // Separators are tried in this order and only the first one found is used, so "1.2-b7"
        // gives build 7 rather than splitting at "-".
        for (String separator: new String[] {BUILD_SEPARATOR, "_", "-"}) {
            int versionIndex = str.indexOf(separator);
            if (versionIndex >= 0) {
                version = str.substring(0, versionIndex);
                // A build part that is not a number becomes -1 instead of failing.
                build = Numbers.parseOrDefault(
                        str.substring(versionIndex + separator.length()),
                        -1);
                break;
            }
        }
        // Up to three dot-separated parts in the version,
        // major.minor.patch. If a segment is missing, its value is -1.
        int major = -1, minor = -1, patch = -1;

        StringTokenizer tokens = new StringTokenizer(version, ".");
        if (tokens.hasMoreTokens()) {
            major = Numbers.parseOrDefault(tokens.nextToken(), -1);
            if (tokens.hasMoreTokens()) {
                minor = Numbers.parseOrDefault(tokens.nextToken(), -1);
                // Dot-separated parts beyond the third are ignored.
                if (tokens.hasMoreTokens())
                    patch = Numbers.parseOrDefault(tokens.nextToken(), -1);
            }
        }
        // Without a readable major number the whole string counts as no version.
        return (major == -1) ? null : new Version(major, minor, patch, build);
    }

    // --- Constructors.

    /**
     * Creates an instance with the given values.
     */
    private Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    // ---Yes / No questions.

    /**
     * Do these version numbers match or exceed the given numbers?
     * @param major a major version.
     * @return true if the version is at least the given version.
     */
    public boolean isAtLeast(int  major) {
        return this.major >= major;
    }

    /**
     * Do these version numbers match or exceed the given numbers?
     * @param major a major version.
     * @param minor a minor version.
     * @return true if the version is at least the given version.
     */
    public boolean isAtLeast(int  major, int minor) {
        // A missing minor is -1, so it passes only a check for minor -1 or lower.
        return (this.major > major) ? true :
                ((this.major == major) && (this.minor >= minor));
    }

    /**
     * Do these version numbers match or exceed the given numbers?
     * @param major a major version.
     * @param minor a minor version.
     * @param patch a patch version number.
     * @return true if the version is at least the given version.
     */
    public boolean isAtLeast(int  major, int minor, int patch) {
        // Parentheses matter: the patch is only compared when the minors are equal.
        return (this.major > major) ? true :
                ((this.major == major) && ((this.minor > minor) ||
                        (this.minor == minor) && (this.patch >= patch)));
    }

    // --- Basic accessors.

    /**
     * Returns the major version number.
     * @return the major version number.
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns the minor version number.
     * @return a value of 0 or more, or NONE.
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Returns the patch version number.
     * @return a value of 0 or more, or NONE.
     */
    public int getPatch() {
        return patch;
    }

    /**
     * Returns the build number.
     * @return the build number, or NONE.
     */
    public int getBuild() {
        return build;
    }

    // --- Base object support.

    @Override
    public int hashCode() {
        // Uses only major and minor; equal versions always have equal hashes, which is all equals
        // needs.
        return major ^ minor;
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) ? true : ((obj != null) &&
                (getClass() == obj.getClass()) &&
                sameAs((Version)obj));
    }

    public boolean sameAs(Version obj) {
        return (major == obj.major)
                && (minor == obj.minor)
                && (patch == obj.patch)
                && (build == obj.build);
    }

    public int compareWith(Version  arg) {
        int delta = 0;
        // Plain subtraction; with values in the NONE..small-positive range it cannot overflow,
        // e.g. 3.-1 against 3.0 gives -1.
        if (major != arg.major)
            delta = major - arg.major;
        else if (minor != arg.minor)
            delta = minor - arg.minor;
        else if (patch != arg.patch)
            delta = patch - arg.patch;
        else if (build != arg.build)
            delta = build - arg.build;
        return delta;
    }

    public String toFullString() {
        return format(BUILD_SEPARATOR);
    }

    public String format(String buildSep) {
        StringBuilder sb = new StringBuilder(10);
        appendTo(sb, buildSep);
        return sb.toString();
    }

    public String format(String prefix, String buildSep) {
        StringBuilder sb = new StringBuilder(prefix.length() + 10);
        sb.append(prefix);
        appendTo(sb, buildSep);
        return sb.toString();
    }

    public void appendTo(StringBuilder sb) {
        appendTo(sb, BUILD_SEPARATOR);
    }

    public void appendTo(StringBuilder sb, String buildSep) {
        sb.append(getMajor());
        int minor = getMinor();
        // The patch is written only when a minor is present, so major-plus-patch versions lose the
        // patch in text.
        if (minor != NONE) {
            sb.append('.').append(minor);
            int patch = getPatch();
            if (patch != NONE)
                sb.append('.').append(patch);
        }
        // An empty separator leaves out the build number entirely.
        if (!buildSep.isEmpty()) {
            int build = getBuild();
            if (build != NONE)
                sb.append(buildSep).append(build);
        }
    }

    @Override
    public String toString() {
        return toFullString();
    }

    // --- Implementation of Comparable.

    @Override
    public int compareTo(Object arg) {
        // Throws ClassCastException for any argument that is not a Version.
        return compareWith((Version)arg);
    }
}
