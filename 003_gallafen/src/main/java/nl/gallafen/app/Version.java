/*
 * Holds an immutable version of up to four numbers: major, minor, patch and build. NONE (-1) marks
 * a part that is absent. Instances come from the of factories or from parse, which splits a string
 * such as "1.2.3-b45" into its parts and returns null when no major number can be read.
 * compareVersions and the isAtLeast checks go part by part from major down, and appendTo and
 * format write the parts back out, leaving out each absent one.
 */
package nl.gallafen.app;

import java.util.Objects;
import java.util.StringTokenizer;
import nl.gallafen.util.SafeParsers;

public final class Version implements Comparable {

	/**
	 * Marks an absent part. Because it is -1 it sorts below 0, so compareVersions puts of(1)
	 * before of(1, 0).
	 */
	public static final int NONE = -1;
	public static final String BUILD_SEPARATOR = "-b";

	public static Version of(int major) {
		return of(major, NONE, NONE, NONE);
	}

	public static Version of(int majorVersion, int minorVersion) {
		return of(majorVersion, minorVersion, NONE, NONE);
	}

	public static Version of(int majorVersion, int minorVersion, int revision) {
		return of(majorVersion, minorVersion, revision, NONE);
	}

	public static Version of(int majorVersion, int minorVersion, int revision, int build) {
		return new Version(majorVersion, minorVersion, revision, build);
	}

	/**
	 * Null input throws NullPointerException and blank input returns null. The build suffix is
	 * looked for first, trying "-b", then "_", then "-", so "1.8.0_201" splits at "_" and "2.1-7"
	 * at "-". Only the first three dot-separated tokens are read, and StringTokenizer skips empty
	 * tokens, so "1..2" reads as major 1, minor 2.
	 */
	public static Version parse(String versionString) {
		Objects.requireNonNull(versionString, "versionString");
		versionString = versionString.trim();
		if (versionString.length() == 0)
			return null;
		String separator = BUILD_SEPARATOR;
		int buildSeparatorIndex = versionString.indexOf(BUILD_SEPARATOR);
		if (buildSeparatorIndex < 0) {
			// support for Java like underscores
			separator = "_";
			buildSeparatorIndex = versionString.indexOf('_');
			if (buildSeparatorIndex < 0) {
				// support for short dash
				separator = "-";
				buildSeparatorIndex = versionString.indexOf('-');
			}
		}
		int build = NONE;
		if (buildSeparatorIndex >= 0) {
			// The build is read from just past the separator, with NONE as the fallback, before
			// the suffix is cut off so the tokenizer sees only the dotted part. For "1.2.3-b45"
			// the index is 5, reading starts at 7, and "1.2.3" is left.
			build = SafeParsers.parseIntRange(versionString, buildSeparatorIndex + separator.length(), NONE);
			versionString = versionString.substring(0, buildSeparatorIndex);
		}
		int major = NONE, minor = NONE, patch = NONE;
		StringTokenizer tokenizer = new StringTokenizer(versionString, ".");
		if (tokenizer.hasMoreTokens()) {
			major = SafeParsers.parseInt((CharSequence) tokenizer.nextToken(), NONE);
			if (tokenizer.hasMoreTokens()) {
				minor = SafeParsers.parseInt((CharSequence) tokenizer.nextToken(), NONE);
				if (tokenizer.hasMoreTokens()) {
					patch = SafeParsers.parseInt((CharSequence) tokenizer.nextToken(), NONE);
				}
			}
		}
		// A missing or unreadable major makes the whole string invalid, even when a build was
		// found.
		if (major == NONE)
			return null;
		return new Version(major, minor, patch, build);
	}

	private final int major;
	private final int minor;
	private final int patch;
	private final int build;

	private Version(int major, int minor, int patch, int build) {
		super();
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
	}

	public boolean isAtLeast(int major) {
		return this.major >= major;
	}

	/**
	 * An absent minor is -1, so of(1).isAtLeast(1, 0) is false while of(1, 0) passes.
	 */
	public boolean isAtLeast(int major, int minor) {
		return this.major > major || (this.major == major && this.minor >= minor);
	}

	public boolean isAtLeast(int major, int minor, int patch) {
		return this.major > major || (this.major == major && (this.minor > minor || (this.minor == minor && this.patch >= patch)));
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public int getBuild() {
		return build;
	}

	/**
	 * Mixes only major and minor. Equal versions share both, so the contract with equals holds,
	 * and versions that differ only in patch or build collide.
	 */
	@Override
	public int hashCode() {
		return major ^ minor;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Version other = (Version) o;
		return isSameVersion(other);
	}

	public boolean isSameVersion(Version other) {
		return major == other.major && minor == other.minor && patch == other.patch &&
				build == other.build;
	}

	/**
	 * Returns the difference of the first part that differs, so only its sign carries meaning:
	 * of(2, 5) against of(2, 3) gives 2. A result of 0 means all four parts match, as
	 * isSameVersion requires.
	 */
	public int compareVersions(Version other) {
		int result = 0;
		if (major != other.major) {
			result = major - other.major;
		} else if (minor != other.minor) {
			result = minor - other.minor;
		} else if (patch != other.patch) {
			result = patch - other.patch;
		} else if (build != other.build) {
			result = build - other.build;
		}
		return result;
	}

	public boolean matchesMajorMinor(Version other) {
		return major == other.major && minor == other.minor;
	}

	public String format() {
		return format(BUILD_SEPARATOR);
	}

	public String format(String buildSeparator) {
		StringBuilder sb = new StringBuilder(10);
		appendTo(sb, buildSeparator);
		return sb.toString();
	}

	public String format(String prefix, String buildSeparator) {
		StringBuilder sb = new StringBuilder(10 + prefix.length());
		sb.append(prefix);
		appendTo(sb, buildSeparator);
		return sb.toString();
	}

	public void appendTo(StringBuilder sb) {
		appendTo(sb, BUILD_SEPARATOR);
	}

	/**
	 * Writes major, then ".minor" and ".patch" only while each is present; the patch is never
	 * written without a minor. The build follows after the given separator unless that separator
	 * is empty. For of(1, 2, NONE, 7) this gives "1.2-b7" by default, "1.2_7" with "_" and "1.2"
	 * with "".
	 */
	public void appendTo(StringBuilder sb, String buildSeparator) {
		sb.append(getMajor());
		int minor = getMinor();
		if (minor != NONE) {
			sb.append('.');
			sb.append(minor);
			int rev = getPatch();
			if (rev != Version.NONE) {
				sb.append('.');
				sb.append(rev);
			}
		}
		if (!buildSeparator.isEmpty()) {
			int build = getBuild();
			if (build != NONE) {
				sb.append(buildSeparator);
				sb.append(build);
			}
		}
	}

	@Override
	public String toString() {
		return format();
	}

	/**
	 * Comparable is raw here, so a non-Version argument throws ClassCastException and a null one
	 * throws NullPointerException.
	 */
	@Override
	public int compareTo(Object o) {
		Version other = (Version) o;
		return compareVersions(other);
	}
}
