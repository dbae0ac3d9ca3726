package nl.gallafen.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.app.Version;

/**
 * Information about the platform on which the application executes.
 * 
 * <p>It may be used by static code to customize to platform, for loading
 * platform dependent native code for instance.</p>
 */
public final class PlatformInfo {
	
	/** Logger for error reporting. */
	private static final Logger log =
			Logger.getLogger(PlatformInfo.class.getName());


	/* 
	 * Detection of the operating system based on the value of the
	 * "os.name" system property.
	 */

	/** Auxiliary methods to lookup the OS type. */
	private static final OperatingSystem detectOs(String osName) {
		// Without an "os.name" value there is nothing to match, so the platform type falls back to
		// unknown.
		if (osName == null) return OperatingSystem.UNKNOWN;

		 OperatingSystem  oss;
		// The prefixes below are matched against the lower-cased name, so "Windows 10" and
		// "windows 10" both detect as Windows.
		String oslc = osName.toLowerCase();

		// Branch order matters only where one name fits several tests; the first match wins.
		if (oslc.startsWith("windows"))
			oss =  OperatingSystem.WINDOWS;
		else if (oslc.startsWith("mac") || oslc.endsWith("os x"))
			oss =  OperatingSystem.MACOS;
		else if (oslc.startsWith("linux"))
			oss =  OperatingSystem.LINUX;
		else if (oslc.startsWith("iphone") || oslc.startsWith("ios"))
			oss =  OperatingSystem.IOS;
		else if (oslc.startsWith("android"))
			oss =  OperatingSystem.ANDROID;
		else
			oss =  OperatingSystem.UNKNOWN;

		return oss;
	}


	/** Names of macOS releases by version minor. */
	private static final String[] MAC_VERSION_NAMES = {
			"Cheetah", "Puma", "Jaguar", "Panther", "Tiger",
			"Leopard", "Snow Leopard", "Lion", "Mountain Lion", "Mavericks",
			"Yosemite", "El Capitan", "Sierra", "High Sierra", "Mojave",
			"Catalina", "Big Sur", "Monterey", "Ventura" 
	}; // The array length limits the versions which get a release name


	/** The instance of this class for the current platform. */
	private static final PlatformInfo current;

	/** The user's home directory. */
	private static final File homeDir;

	/** The current user's name. */
	private static final String userName;


	// Perform a one-time initialization of the platform constants.
	static {
		// These three values come from the current SystemInfo instance, so a replacement installed
		// with setInstance after this class has loaded has no effect on them.
		String osName = SystemInfo.getOsName();
		String cpuArch = SystemInfo.getOsArch();
		String versionStr = SystemInfo.getOsVersion();

		OperatingSystem os = detectOs(osName);
		CpuArch cpu = os.parseArch(cpuArch);
		Version version = Version.parse(versionStr);
		// The ABI string is found before the PlatformInfo is built, because on ARM Linux it may
		// depend on the file system as well as on system properties.
		String abiStr = detectAbi(os, cpu);
		FloatAbi abi = os.parseFloatAbi(abiStr);
		
		current = new PlatformInfo(osName, os, cpu, cpuArch, abi, abiStr,
				version, versionStr);
		
		// homeDir and userName are set after current; nothing in the constructor reads them, so
		// this order is harmless.
		homeDir = new File(SystemInfo.getUserHome());
		userName = SystemInfo.getUserName();
	}


	/** Auxiliary methods to detect the ABI. */
	private static String detectAbi(OperatingSystem os, CpuArch cpu) {
		// An explicit "sun.arch.abi" property takes precedence over probing the file system.
		String abiStr = SystemInfo.getAbi();

		if (abiStr != null)
			return abiStr;

		// Only ARM Linux is probed; every other platform gets an empty ABI string unless the
		// property is set.
		if (os.isLinux() && cpu.isArm()) {

			// The hard-float directory is tested first, so a system that has both directories
			// reports "gnueabihf".
			for (String abi : new String[]{"gnueabihf", "gnueabi"}) {
				if (new File("/lib/arm-linux-" + abi).exists())
					return abi;
			}
		}

		// An empty string, not null, so getAbiName, sameAs and appendTo never have to deal with
		// null.
		return "";
	}


	/**
	 * Create a PlatformInfo instance.
	 * 
	 * @param osName  the OS name;
	 * @param cpuArch the CPU architecture;
	 * @param version the OS version.
	 * @return a new PlatformInfo instance with the specified values.
	 */
	public static PlatformInfo create(String osName, String cpuArch,
			String version) {

		OperatingSystem os = detectOs(osName);
		CpuArch cpu = os.parseArch(cpuArch);
		Version osVersion = Version.parse(version);
		// Platforms built by this factory never probe the file system; they always get the ABI
		// derived from an empty name.
		FloatAbi abi = os.parseFloatAbi("");

		return new PlatformInfo(osName, os, cpu, cpuArch, abi, "",
				osVersion, version);
	}


	/** 
	 * Returns information about the current platform on which the
	 * application runs.
	 * 
	 * @return a consolidated version of information about the current platform;
	 */
	public static PlatformInfo current() { return current; }


	/**
	 * Resolve a path relative to the user's home directory.
	 * <p>The pathname is either a normal path, which is converted into a
	 * <code>File</code> instance and returned as is, or it starts with the
	 * "~" character, like "~/abc.jpg". The home directory is then prefixed
	 * to convert it to an absolute path, with the path separators
	 * normalized.</p>
	 * 
	 * @param pathname the path to resolve.
	 * @return a <code>File</code> instance referencing the resolved path.
	 */
	public static File resolvePath(String pathname) {
		// Only a leading "~" is expanded; a tilde anywhere else in the name is left as written.
		if (pathname.startsWith(HOME_PREFIX)) {
			// Path relative to the home directory
			String path = pathname.substring(HOME_PREFIX.length());
	 	 	// Backslashes are turned into the local separator, so "~\docs\a.txt" resolves under
	 	 	// the home directory on any OS.
	 	 	path = path.replace('\\', File.separatorChar);
			// A path of just "~" leaves an empty child, which yields the home directory itself.
			return new File(homeDir, path);
		}

		return new File(pathname);
	}


	/**
	 * Abbreviate an absolute path by substituting the user's home directory.
	 * <p>If the specified path lies within the user's home directory, the
	 * home directory part is replaced by {@code "~"}. Otherwise the original
	 * file is returned.</p>
	 * 
	 * @param file any absolute file or directory path.
	 * 
	 * @return a file with the user's home directory abbreviated with
	 * "~", or <code>null</code> if the argument is <code>null</code>.
	 */
	public static File abbreviatePath(File file) {
		if (file == null)
			return null;

		File homeDir = getHomeDir();
		// The stack collects names from the file up toward the home directory; addFirst keeps them
		// in top-down order for rebuilding.
		CircularArrayDeque stack = CircularArrayDeque.create();
		File parent = file.getParentFile();
		stack.addFirst(file.getName());

		while (parent != null) {
			// Matching uses File.equals, which compares path strings, so a relative file or a
			// different spelling of the home path is returned unchanged.
			if (parent.equals(homeDir)) {
				File abbrDir = new File(HOME_PREFIX);

				// Example: for /home/jdoe/a/b.txt with home /home/jdoe the stack holds "a",
				// "b.txt" and the result is "~/a/b.txt".
				for (String name : (Iterable<String>) stack)
					abbrDir = new File(abbrDir, name);

				return abbrDir;
			}

			stack.addFirst(parent.getName());
			parent = parent.getParentFile();
		}

		// No ancestor equals the home directory, so the original File object is returned.
		return file;
	}


	/** Prefix to denote a path relative to the user's home directory.
	 * @see #abbreviatePath(File)
	 * @see #resolvePath(String)
	 */
	public static final String HOME_PREFIX = "~";


	/**
	 * Get the home directory of the currently logged in user.
	 * 
	 * @return the directory from which user relative paths are resolved.
	 */
	public static File getHomeDir() { return homeDir; }


	/**
	 * Return the login name of the currently logged in account.
	 * @return the user name.
	 */
	public static String getUserName() { return userName; }


	/**
	 * Check if the current platform is an ARM platform.
	 *
	 * @return true if running on an ARM platform.
	 */
	public static boolean isArmPlatform() { 
		// The ARM test is asked of the OS type, not of the CPU architecture held in getArch.
		return current.getOsType().isArmPlatform();
	}


	/**
	 * Load a native library for the current platform.
	 * <p>On each supported platform the name of a platform dependent native
	 * library is built from a common prefix by adding a code for the
	 * operating system and CPU architecture.</p>
	 * <p>For instance, a library with the generic name {@code "MyLibrary"}
	 * is loaded on Linux as:</p>
	 * <pre>
	 *     MyLibraryLux86     for 32-bit version on Linux
	 *     MyLibraryLuxAmd64  for 64-bit version on Linux
	 *     MyLibraryLuxArm    for 32-bit ARM version on Linux
	 *     MyLibraryLuxArm64  for 64-bit ARM version on Linux
	 * </pre>
	 *
	 * @param libName the generic name of the library to load;
	 * @return true on success or false when the library could not be loaded.
	 */
	public static boolean loadNativeLibrary(String libName) {
		PlatformInfo platform = current();
		CpuArch arch = platform.getArch();

		// Suffixes are appended in a fixed order (OS, then CPU, then word size or ABI); the native
		// library files must be named to match.
		switch (platform.getOsType()) {
		case WINDOWS :
			libName += "Win";
			// On Windows, any CPU other than amd64 or ARM adds no suffix after "Win".
			if (arch.isAmd64())
				libName += "x64";
			else if (arch.isArm()) {
				libName += "Arm";
				if (arch.isArm64())
					libName += 64;
			}
			break;

		case MACOS :
			libName += "Mac";
			break;

		case LINUX :
			libName += "Lux";
			if (arch.isArm()) {
				libName += "Arm";
				if (arch.isArm64()) {
					libName += 64;
				} else if (platform.getAbi().isHardFloat()) {
					libName += "Hf";
				}
			} else {
				if (arch.isAmd64())
					libName += "Amd64";
				else if (arch.isPowerPc()) {
					libName += "Ppc";
					if (arch.isPowerPc64())
						libName += 64;
				} else
					libName += 86;	
			}
			break;


		case IOS :
		case ANDROID :
		case UNKNOWN :
		// On these platforms the generic name is loaded without a suffix.
		default :
			// No action
			break;
		}

		try {
			// System.loadLibrary maps the name to the platform's file naming, for example
			// "lib<name>.so" on Linux.
			System.loadLibrary(libName);
			return true;

		} catch (UnsatisfiedLinkError err) {
			// The failure is logged at WARNING only when CONFIG is loggable.
			if (log.isLoggable(Level.CONFIG))
				log.warning("Could not load '" + libName + "' : " + err);

		}

		return false;
	}


	private final String osName; 
	private final OperatingSystem osType;

	private final CpuArch arch;
	private final String  osArch;
	private final FloatAbi abi;
	private final String abiName;

	private final Version version;
	private final String versionString;


	/** Private constructor. */
	private PlatformInfo(String osName, OperatingSystem os, CpuArch cpu,
			String osArch, FloatAbi abi, String abiName,
			Version version, String versionString) {

		this.osName   = osName;
		// The OS type, CPU and ABI are derived again from the strings, so the os, cpu and version
		// arguments passed in are not stored.
		this.osType   = detectOs(osName);
		this.arch     = osType.parseArch(osArch);
		this.osArch   = osArch;
		this.abi      = osType.parseFloatAbi(abiName);
		this.abiName  = abiName;

		// The version is parsed again from versionString; the version argument is not used.
		this.version       = Version.parse(versionString);
		this.versionString = versionString;
	}


	/** @return the name of the operating system. */
	public String getOsName() { return osName; }

	/** @return the type of the operating system. */
	public OperatingSystem getOsType() { return osType; }

	/** @return the CPU architecture. */
	public CpuArch getArch() { return arch; }

	/** @return the CPU architecture source string. */
	public String getArchString() { return osArch; }

	/** @return the abstraction of the hardware interface. */
	public FloatAbi getAbi() { return abi; }

	/** @return the abstraction of the hardware interface as a string. */
	public String getAbiName() { return abiName; }

	/** @return the operating system version. */
	public Version getVersion() { return version; }

	/** @return the operating system version as a string. */
	public String getVersionString() { return versionString; }


	/**
	 * Are we running the specified OS version or higher.
	 * @param major   the major release;
	 * @param minor   the minor release;
	 * @return <code>true</code> if this is the specified version or higher.
	 */
	public boolean matchesVersion(int major, int minor) { 
		// This delegates to Version.isAtLeast; no OS type is checked, so the same numbers mean
		// different releases on different systems.
		return version.isAtLeast(major, minor);
	}


	/** {@inheritDoc}
	 * The hash is determined by the OS name.
	 */
	@Override
	public int hashCode() { return osName.hashCode(); }		


	/** {@inheritDoc}
	 * <p>Two platform info objects only match if the OS type and version and
	 * the CPU architecture are identical.</p>
	 *
	 * @param o the platform object:
	 * @return <code>true</code> if the platform is equal to the argument;
	 *         <code>false</code> otherwise.
	 * @see #sameAs(PlatformInfo)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		return sameAs((PlatformInfo)o);
	}

	/**
	 * Check if this platform is identical to the specified one.
	 * 
	 * @param that    the platform to compare to;
	 * @return <code>true</code> if the specified platform is equivalent.
	 */
	public boolean sameAs(PlatformInfo that) {
		// Strings are compared rather than parsed values, so "10.15" and "10.15.0" count as
		// different platforms. A null field here throws a NullPointerException.
		return
				this.osType.equals(that.osType)		&&
				this.osName.equals(that.osName)		&&
				this.versionString.equals(that.versionString) &&
				this.osArch.equals(that.osArch)		&&
				this.abiName.equals(that.abiName);
	}


	/** @return the OS version name for display purposes. */
	public String getDisplayName() {
		String name;

		switch(osType) {
		case IOS       : 
			// Only the major number is shown, for example "iOS 16".
			name = "iOS " + version.getMajor();
			break;
		case ANDROID   :
			name = androidVersion();
			break;
		case MACOS     :
			name = macVersionName();
			break;

		case WINDOWS   :
		case LINUX     :
		case UNKNOWN   :
		default        :
			// Windows, Linux and unknown systems show the raw "os.name" value.
			name = osName;
			break;
		}

		return name;
	}


	/** @return <code>true</code> if this is OS version is supported. */
	public boolean isSupportedVersion() { return osType.isSupported(version); }


	/** Builds the Android operating system name and version. */
	private String androidVersion() {
		return version.formatWithPrefix("Android ", "");
	}


	/** Builds the macOS operating system name and version. */
	private String macVersionName() {
		String name;
		int major = version.getMajor();

		// Releases numbered 10.x are named by their minor number.
		if (major == 10) {
			int minor = version.getMinor();

			if (minor >= 0 && minor < MAC_VERSION_NAMES.length) {
				StringBuilder title = new StringBuilder(32);

				// The product name follows the release: 10.0 to 10.6 "Mac OS X", 10.7 to 10.11 "OS
				// X", from 10.12 on "macOS".
				if (minor < 7)
					title.append("Mac OS X");
				else if (minor < 12)
					title.append("OS X");
				else
					title.append("macOS");

				title.append(' ').append(MAC_VERSION_NAMES[minor]);
				name = title.toString();

			} else
				name = osName;

		} else {
			// Releases from 11 on continue the table after 10.15: 11 maps to index 16 "Big Sur"
			// and 13 to index 18 "Ventura". Majors past the table fall back to the OS name.
			int index = major + 5;
			name = (index >= 0 && index < MAC_VERSION_NAMES.length) ?
					("macOS " + MAC_VERSION_NAMES[index]) :
					osName;
		}

		return name;
	}


	/**
	 * Write a descriptive string to a <code>StringBuilder</code>.
	 */
	public void appendTo(StringBuilder buffer) {
		buffer.append(osName)
		.append(' ').append(versionString)
		.append(" (").append(osArch);

		// The ABI name is printed only when the FloatAbi reports itself known, so an empty name adds
		// no ", ".
		if (abi.isKnown())
			buffer.append(", ").append(abiName);

		buffer.append(')');
	}


	/** {@inheritDoc}
	 * @return a detailed string describing the platform. */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		appendTo(buffer);
		return buffer.toString();
	}
}
