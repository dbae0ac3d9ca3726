package nl.gallafen.util;

import nl.gallafen.app.Version;

/**
 * Information about the Java runtime used to run this application.
 */
public final class JavaRuntime {
	
	/**
	 * Determine the Java and RoboVM runtime variants from the label string
	 * returned by {@link SystemInfo#getJavaRuntimeLabel()}.
	 * 
	 * @param runtimeLabel the runtime string to check.
	 * @return the current runtime kind;
	 */
	private static final VmType detectRuntime(String runtimeLabel) {
		VmType kind;

		// Matching is by prefix and case-sensitive; the label from SystemInfo always starts with
		// "Java".
		if (runtimeLabel == null)
			kind = VmType.UNKNOWN;

		else if (runtimeLabel.startsWith("Java"))
			kind = VmType.JAVA;

		else if (runtimeLabel.startsWith("Android"))
			kind = VmType.ANDROID;

		else if (runtimeLabel.startsWith("Robo"))
			kind = VmType.ROBOVM;

		else if (runtimeLabel.startsWith("Obj"))
			kind = VmType.OBJC;

		else if (runtimeLabel.startsWith("Swift"))
			kind = VmType.SWIFT;
		
		else
			kind = VmType.UNKNOWN;

		return kind;
	}

	/** Java home directory, read once and cached. */
	private static final String JAVA_HOME = SystemInfo.getJavaHome();

	/* 
	 * The one and only information object which represents
	 * the status and property of the Java runtime on the platform where
	 * we are executing.
	 */
	private static final JavaRuntime INSTANCE;
	
	static { 
		final String label   = SystemInfo.getJavaRuntimeLabel();
		final String version = SystemInfo.getJavaVersion();
		final String vendor  = SystemInfo.getJavaVendor();

		// The instance is built once when the class loads, from whatever SystemInfo instance is
		// installed at that moment.
		INSTANCE = create(label, version, vendor);
	}


	/**
	 * Create a Java runtime information object.
	 * 
	 * @param label   the runtime name;
	 * @param version the runtime version;
	 * @param vendor  the runtime vendor;
	 * @return a new Java runtime with the specified details.
	 */
	public static JavaRuntime create(String label, String version,
			String vendor) {

		VmType kind = detectRuntime(label);

		// Parse the version
		Version javaVersion = Version.parse(version);

		// Assume that the Java runtime is Java 8 when the version is unavailable
		if (javaVersion == null)
			javaVersion = Version.of(1, 8);

		return new JavaRuntime(label, kind, javaVersion, version, vendor);
	}


	/**
	 * Get the single information object for the Java runtime installed on
	 * this platform.
	 * 
	 * @return the current JavaRuntime instance.
	 */
	public static JavaRuntime current() { return INSTANCE; }


	/**
	 * <p>Test whether this Java runtime matches the specified major version.</p>
	 *
	 * <p>The method returns <code>true</code> whenever the
	 * version is equal to, or above the limit.</p>
	 *
	 * @return true if the current Java version is this or later.
	 * @param majorVersion the Java version to check.
	 */
	public static boolean isJavaAtLeast(int majorVersion) {
		// Whether the old "1.x" numbering counts as major 1 or x depends on Version.isMajorAtLeast.
		return INSTANCE.getVersion().isMajorAtLeast(majorVersion);
	}


	/**
	 * <p>Test whether this Java runtime matches the specified version.</p>
	 * <p>The method returns <code>true</code> whenever the
	 * version is equal to, or above the specified limits.</p>
	 *
	 * @return true if the current Java version is this or later.
	 * @param majorVersion the Java version to check.
	 * @param minorVersion the minor version.
	 */
	public static boolean isJavaAtLeast(int majorVersion, int minorVersion) {
		return INSTANCE.getVersion().isAtLeast(majorVersion, minorVersion);
	}


	/** @return the home directory of the Java package which is used
	 * to run this application. */
	public static String getJavaHome() { return JAVA_HOME; }


	/** The name of the Java runtime like "Java" or "RoboVM". */
	private final String name;

	/** The kind of the Java runtime. */
	private final VmType kind;

	/** The Java runtime version object. */
	private final Version version;

	/** The version of the Java runtime as a string like "1.8.0_91". */
	private final String versionString;

	/** The Java runtime vendor like "Oracle Corporation". */
	private final String vendor;
	

	/**
	 * Constructor with explicit values.
	 * 
	 * @param label         the runtime label;
	 * @param kind          the runtime kind;
	 * @param version       the parsed runtime version;
	 * @param versionString the runtime version string;
	 * @param vendor        the runtime vendor;
	 */
	private JavaRuntime(String label, VmType kind, Version version,
			String versionString, String vendor) {

		this.name    = label;
		this.kind    = kind;
		this.version = version;
		this.versionString = versionString;
		this.vendor  = vendor; 
	}


	/** @return the name of the Java runtime like "Java 8" or "RoboVM". */
	public String getName() { return name; }


	/** @return the kind of the Java runtime. */
	public VmType getKind() { return kind; }


	/** @return the parsed version object. */
	public Version getVersion() { return version; }


	/** @return the version string like "1.8.0_91" or "1.2.3". */
	public String getVersionString() { return versionString; }


	/** @return the vendor or creator of the Java runtime. */
	public String getVendor() { return vendor; }


	/** {@inheritDoc}
	 * The hash is determined by the runtime name.
	 */
	@Override
	public int hashCode() { return name.hashCode(); }		


	/** {@inheritDoc}
	 * <p>Two runtime objects only match if the kind, name, version and
	 * vendor are identical.</p>
	 *
	 * @param o the runtime object:
	 * @return <code>true</code> if the runtime is equal to the argument;
	 *         <code>false</code> otherwise.
	 * @see #sameAs(JavaRuntime)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		return sameAs((JavaRuntime)o);
	}

	/**
	 * Check if this runtime is identical to the specified one.
	 * 
	 * @param that    the runtime to compare to;
	 * @return <code>true</code> if the specified runtime is equivalent.
	 */
	public boolean sameAs(JavaRuntime that) {
		// A null vendor or version string here throws a NullPointerException.
		return
				this.kind   .equals(that.kind)		&&
				this.name   .equals(that.name)		&&
				this.versionString.equals(that.versionString) &&
				this.vendor .equals(that.vendor);
	}


	/**
	 * Write a descriptive string to a <code>StringBuilder</code>.
	 */
	public void appendTo(StringBuilder buffer) {
		buffer.append(name)
		.append(" (").append(versionString).append("), ")
		.append(vendor);
	}

	/** {@inheritDoc}
	 * @return a detailed string describing the runtime. */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		appendTo(buffer);
		return buffer.toString();
	}
}
