package nl.gallafen.app;

import java.util.Objects;
import java.util.StringTokenizer;

import nl.gallafen.util.ValueParser;

/**
 * Holds version information of the application and components.
 */
@SuppressWarnings("WeakerAccess")
public final class Version implements Comparable {
	/**
	 * Unset value for versions.
	 */
	public static final int UNSET = -1;
	/**
	 * Separator in version string used to indicate the build number
	 */
	public static final String BUILD_SEPARATOR = "-b";
	private final int major;
	private final int minor;
	private final int patch;
	private final int build;

	/**
	 * Create a version object with only major version set.
	 *
	 * @param major major version
	 *
	 * @return the version instance
	 */
	public static Version of(int major) {
		return of(major, UNSET, UNSET, UNSET);
	}

	/**
	 * Create a version object with major and minor version set.
	 *
	 * @param major major version
	 * @param minor minor version
	 *
	 * @return the version instance
	 */
	public static Version of(int major, int minor) {
		return of(major, minor, UNSET, UNSET);
	}

	/**
	 * Create a version object with major, minor and patch version set.
	 *
	 * @param major major version
	 * @param minor minor version
	 * @param patch patch version
	 *
	 * @return the version instance
	 */
	public static Version of(int major, int minor, int patch) {
		return of(major, minor, patch, UNSET);
	}

	/**
	 * Create a version object.
	 *
	 * @param major major version
	 * @param minor minor version
	 * @param patch patch version
	 * @param build build version
	 *
	 * @return the version instance
	 */
	public static Version of(int major, int minor, int patch, int build) {
		return new Version(major, minor, patch, build);
	}

	/**
	 * Converts a version string into a version object.
	 *
	 * @param versionString the version string to convert
	 *
	 * @return the version object
	 */
	public static Version parse(String versionString) {
		Objects.requireNonNull(versionString, "versionString");
		String version = versionString.trim();
		if (version.length() == 0) {
			return null;
		}

		String versionNr = version;
		int build = UNSET;
		// The separators are tried in this order and the first one found wins. "-b" must come
		// before "-", or "1.2-b3" would try to parse "b3" and get UNSET as the build.
		for (String sep: new String[] {BUILD_SEPARATOR, "_", "-"}) {
			int idx = version.indexOf(sep);
			if (idx >= 0) {
				versionNr = version.substring(0, idx);
				// A build suffix that is not numeric gives UNSET, while the version part before it
				// is still used.
				build = ValueParser.parseInt(version.substring(idx + sep.length()), UNSET);
				break;
			}
		}

		int major = UNSET, minor = UNSET, patch = UNSET;
		// Parts after the third dot are ignored, and an unparsable part becomes UNSET.
		StringTokenizer st = new StringTokenizer(versionNr, ".");
		if (st.hasMoreTokens()) {
			major = ValueParser.parseInt(st.nextToken(), UNSET);
			if (st.hasMoreTokens()) {
				minor = ValueParser.parseInt(st.nextToken(), UNSET);
				if (st.hasMoreTokens()) {
					patch = ValueParser.parseInt(st.nextToken(), UNSET);
				}
			}
		}
		// A missing or non-numeric major number makes the whole string invalid, so parse returns
		// null, as it does for a blank string.
		return major == -1? null : new Version(major, minor, patch, build);
	}

	/**
	 * Constructs new version object.
	 *
	 * @param major major
	 * @param minor minor
	 * @param patch patch
	 * @param build build
	 */
	private Version(int major, int minor, int patch, int build) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
	}

	public boolean isMajorAtLeast(int major) {
		return this.major >= major;
	}

	/**
	 * UNSET is -1, so a version with no minor ranks below any explicit minor of the same major.
	 */
	public boolean isAtLeast(int major, int minor) {
		int cmp;
		cmp = Integer.compare(this.major, major);
		if (cmp == 0) {
			cmp = Integer.compare(this.minor, minor);
		}
		return cmp >= 0;
	}

	public boolean isAtLeast(int major, int minor, int patch) {
		int cmp;
		cmp = Integer.compare(this.major, major);
		if (cmp == 0) {
			cmp = Integer.compare(this.minor, minor);
			if (cmp == 0) {
				cmp = Integer.compare(this.patch, patch);
			}
		}
		return cmp >= 0;
	}

	public int getMajor() {
		return this.major;
	}

	public int getMinor() {
		return this.minor;
	}

	public int getPatch() {
		return this.patch;
	}

	public int getBuild() {
		return this.build;
	}

	@Override
	public int hashCode() {
		// Only major and minor are combined, which is consistent with equals because equal
		// versions always share both.
		return this.major ^ this.minor;
	}

	/**
	 * Compares version objects to see whether they match.
	 *
	 * @param obj object to compare against
	 *
	 * @return true when they are equal
	 */
	@Override
	public boolean equals(Object obj) {
		return this == obj || obj != null && this.getClass() == obj.getClass() && sameAs((Version)obj);
	}

	/**
	 * Compares version objects to see whether they match.
	 *
	 * @param version the other version to compare
	 *
	 * @return true when they are equal
	 */
	public boolean sameAs(Version version) {
		return this.major == version.major && this.minor == version.minor
			&& this.patch == version.patch && this.build == version.build;
	}

	/**
	 * Compares version objects to see which one is greater.
	 *
	 * @param other other version to compare
	 *
	 * @return zero when equal, a positive number when this version is greater, negative when smaller
	 */
	public int compareVersions(Version other) {
		int cmp = 0;
		if (this.major != other.major) {
			// Subtraction is used instead of Integer.compare; UNSET (-1) sorts before 0, so "5.1"
			// ranks below "5.1.0".
			cmp = this.major - other.major;
		}
		else if (this.minor != other.minor) {
			cmp = this.minor - other.minor;
		}
		else if (this.patch != other.patch) {
			cmp = this.patch - other.patch;
		}
		else if (this.build != other.build) {
			cmp = this.build - other.build;
		}
		return cmp;
	}

	/**
	 * Compares version objects to see whether their major.minor version match.
	 *
	 * @param other the other version to compare against
	 *
	 * @return true when major and minor match
	 */
	public boolean matchesMajorMinor(Version other) {
		return this.major == other.major && this.minor == other.minor;
	}

	/**
	 * Returns the JAR version string based on the major, minor and patch numbers,
	 * along with build numbers when set.
	 *
	 * @return the brief version string
	 */
	public String getVersionString() {
		return formatWith(BUILD_SEPARATOR);
	}

	/**
	 * Formats the version as human readable, unique version string.
	 * Examples:
	 *
	 * <div>
	 * <table style="width: 6ex">
	 *     <tr><td>2</td></tr>
	 *     <tr><td>1.61</td></tr>
	 *     <tr><td>4.2.1</td></tr>
	 *     <tr><td>5</td></tr>
	 *     <tr><td>2022.3.1-b3</td></tr>
	 * </table>
	 * </div>
	 *
	 * @param separator separator between version and build number
	 *
	 * @return the version string
	 */
	public String formatWith(String separator) {
		StringBuilder buffer = new StringBuilder(10);
		appendTo(buffer, separator);
		return buffer.toString();
	}

	/**
	 * Returns the version with prefix, e.g. 'v' for version.
	 *
	 * @param prefix the prefix to add
	 * @param separator separator between version and build number
	 *
	 * @return the version string with prefix
	 */
	public String formatWithPrefix(String prefix, String separator) {
		StringBuilder buffer = new StringBuilder(prefix.length() + 10);
		buffer.append(prefix);
		appendTo(buffer, separator);
		return buffer.toString();
	}

	/**
	 * Appends this version to the passed builder.<p>
	 *
	 * @param buffer the string builder to use
	 */
	public void appendTo(StringBuilder buffer) {
		appendTo(buffer, BUILD_SEPARATOR);
	}

	/**
	 * Appends this version to the passed builder, with the build number only when asked.<p>
	 *
	 * @param buffer the string builder to use
	 * @param withBuild whether to append the build number
	 */
	public void appendTo(StringBuilder buffer, boolean withBuild) {
		appendTo(buffer, withBuild ? BUILD_SEPARATOR : "");
	}

	/**
	 * Appends this version to the passed builder.<p>
	 *
	 * @param buffer the string builder to use
	 * @param separator separator between version and build number
	 */
	public void appendTo(StringBuilder buffer, String separator) {
		buffer.append(getMajor());
		int minor = getMinor();
		// A patch is written only when a minor exists, so of(2, UNSET, 3) is shown as "2".
		if (minor != UNSET) {
			buffer.append('.').append(minor);

			int patch = getPatch();
			if (patch != UNSET) {
				buffer.append('.').append(patch);
			}
		}
		// An empty separator suppresses the build number, for example "5.1.6-b12" with "" gives
		// "5.1.6".
		if (!separator.isEmpty()) {
			int build = getBuild();
			if (build != UNSET) {
				buffer.append(separator).append(build);
			}
		}
	}

	@Override
	public String toString() {
		return getVersionString();
	}

	@Override
	public int compareTo(Object o) {
		return compareVersions((Version)o);
	}
}
