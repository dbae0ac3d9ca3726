package nl.gallafen.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import nl.gallafen.app.Version;

/**
 * Base class to access information about the operating system and hardware.
 */
public class SystemInfo {
	
	/** The current system information object.
	 * Specific operating systems may require that this reference is
	 * replaced by a more appropriate instance. */
	private volatile static SystemInfo INSTANCE = new SystemInfo();


	/** Update the current system information object. */
	static protected final void setInstance(SystemInfo info) {
		// The instance is replaced only when the new one is not equal to the current one. A null
		// argument fails in equals rather than clearing the instance.
		if (!INSTANCE.equals(info))
			INSTANCE = info;
	}


	/* ------------------------------------------------------------------------
	 * Common API 
	 */

	/** @return the name the current host, or an empty string. */
	public static String getHostName() {
		// Every static accessor delegates to the instance installed now; values cached elsewhere
		// are not refreshed when it changes.
		return INSTANCE.lookupHostName();
	}


	/** @return the computer model name or an empty string. */
	public static String getModel() {
		return INSTANCE.getModelName();
	}


	/** @return the computer model build or an empty string. */
	public static String getBuild() {
		return INSTANCE.getBuildName();
	}


	/** @return the OS name like <code>"Windows Server 2015"</code>. */
	public static String getOsName() {
		return INSTANCE.readOsName();
	}

	/** @return the OS CPU architecture name like <code>"amd64"</code>. */
	public static String getOsArch() {
		return INSTANCE.readOsArch();
	}

	/** @return the ABI name like <code>"gnueabihf"</code>. */
	public static String getAbi() {
		return INSTANCE.readAbi();
	}

	/** @return the OS version <code>"6.3.9600"</code>. */
	public static String getOsVersion() {
		return INSTANCE.readOsVersion();
	}

	/** @return the Java runtime name like <code>"Java 8"</code>. */
	public static String getJavaRuntimeLabel() {
		return INSTANCE.javaLabel();
	}

	/** @return the Java runtime version like <code>"1.8.0"</code>. */
	public static String getJavaVersion() {
		return INSTANCE.javaVersionString();
	}

	/** @return the Java runtime vendor like <code>"Oracle Corporation"</code>. */
	public static String getJavaVendor() {
		return INSTANCE.readJavaVendor();
	}

	/** @return the root directory of the current Java runtime. */
	public static String getJavaHome() {
		return INSTANCE.readJavaHome();
	}


	/** @return the current user like <code>"jdoe"</code>. */
	public static String getUserName() {
		return INSTANCE.readUserName();
	}

	/** @return the home directory like <code>"/home/users/jdoe"</code>. */
	public static String getUserHome() {
		return INSTANCE.readUserHome();
	}


	/* ------------------------------------------------------------------------
	 * Generic implementation 
	 */

	/** The version of the Java runtime. */
	private final String javaVersion;

	/** The parsed version of the Java runtime. */
	private final Version javaVersionInfo;


	/** Construct the system information object for the current OS and
	 * Java runtime.
	 */
	public SystemInfo() {
		// Read the Java version once
		this.javaVersion = System.getProperty("java.version");
		// The parsed Java version may be null; javaLabel handles that case.
		this.javaVersionInfo = Version.parse(javaVersion);
	}


	/* 
	 * Accessor implementations for the current operating system 
	 */

	/** @return the computer model name or an empty string. */
	protected String getModelName() { return ""; }


	/** @return the computer model build or an empty string. */
	protected String getBuildName() { return ""; }


	/** @see #getOsName() */
	protected String readOsName() {
		return System.getProperty("os.name");
	}

	/** @see #getOsArch() */
	protected String readOsArch() {
		return System.getProperty("os.arch");
	}

	/** @see #getAbi() */
	protected String readAbi() {
		// "sun.arch.abi" is not set on every runtime, so null is a normal result here.
		return System.getProperty("sun.arch.abi");
	}

	/** @see #getOsVersion() **/
	protected String readOsVersion() {
		return System.getProperty("os.version");
	}


	/** @see #getJavaRuntimeLabel() */
	protected String javaLabel() {
		// Display the number of the major version: 1 for the old numbering
		if (javaVersionInfo != null) {
			int major = javaVersionInfo.getMajor();
			// Old numbering "1.8.0" is shown as "Java 8"; new numbering "17.0.2" is shown as "Java
			// 17".
			if (major == 1)
				major = javaVersionInfo.getMinor();

			return "Java " + major;
		}

		// Just return a string starting with Java if the version is unusual
		return "Java " + javaVersion;
	}

	/** @see #getJavaVersion() */
	protected String javaVersionString() { return javaVersion; }

	/** @see #getJavaVendor() */
	protected String readJavaVendor() {
		return System.getProperty("java.vendor");
	}

	/** @see #getJavaHome() */
	protected String readJavaHome() {
		return System.getProperty("java.home");
	}


	/** @see #getUserName() */
	protected String readUserName() {
		return System.getProperty("user.name");
	}

	/** @see #getUserHome() */
	protected String readUserHome() {
		return System.getProperty("user.home");
	}


	/** Lookup the hostname using standard Java calls like:
	 *
	 *      InetAddress addr = InetAddress.getLocalHost()
	 *      String hostName = addr.getHostName()
	 *
	 * @return the host name of this machine.
	 */
	protected String lookupHostName() {
		String hostname = "";

		try {
			final InetAddress address = InetAddress.getLocalHost();

			// A local, loopback or link-local address usually gives no useful name, so the OS
			// command is asked first.
			if (address.isAnyLocalAddress() || address.isLoopbackAddress() ||
					address.isLinkLocalAddress()) {

				// Use the OS command for local addresses
				hostname = readHostnameCommand();
			}

			// Falls back to the address lookup when the command produced nothing.
			if (hostname.length() == 0)
				hostname = address.getHostName();

		} catch (UnknownHostException noLan) {
			// Use the hostname command to read the computer name
			hostname = readHostnameCommand();
		}

		return hostname;
	}


	/** Use the OS hostname command to get the local host name.
	 * @return the host name of this machine obtained using the
	 * operating system command. 
	 */
	protected String readHostnameCommand() {
		try {
	
			// The command output usually ends with a newline; trim removes it.
			String output = CommandResult.of(ProcessUtil.execute("hostname")).asText();

			if (output == null)
				return "";

			return output.trim();
	
		} catch (IOException err) {
			// Errors give an empty string rather than an exception, so callers of getHostName
			// never have to catch an error here.
			err.printStackTrace();
			return "";
		}

	}
}
