/*
 * Builds one shared record of the application's name, version and build time when the class loads.
 * It starts from a message-bundle name, a fixed 5.1.6 version and the current time, then overrides
 * each value from the JAR manifest when that manifest can be read. readManifest finds the manifest
 * through the location of the messages resource. The getters read the stored fields, and
 * getFullName and toString format them.
 */
package nl.gallafen.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Messages;

/**
 * Holds some application information.
 */
@SuppressWarnings("WeakerAccess")
public final class AppInfo {
	private static final Logger LOGGER = Logger.getLogger(AppInfo.class.getName());
	private static final String MESSAGES_PATH = "/messages/messages.properties";
	private static final String MANIFEST_PATH = "/META-INF/MANIFEST.MF";
	private static final String BUILT_DATE_KEY = "Built-Date";
	private static final Attributes.Name IMPLEMENTATION_TITLE_NAME = Attributes.Name.IMPLEMENTATION_TITLE;
	private static final Attributes.Name IMPLEMENTATION_VERSION_NAME = Attributes.Name.IMPLEMENTATION_VERSION;
	/**
	 * Must stay below the other static fields, because create() runs during static initialisation
	 * and uses LOGGER and the attribute names.
	 */
	private static final AppInfo INSTANCE = create();
	private final String name;
	private final Version version;
	private final LocalDateTime builtDate;
	private final int year;

	private static AppInfo create() {
		String appName = Messages.getString("application.name");
		Version version = Version.of(5, 1, 6);
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime builtDate = now;
		// The year comes from the clock, not the build date, so it is the current year even when
		// the manifest supplies an older Built-Date.
		int year = now.getYear();
		Manifest manifest = readManifest();

		if (manifest != null) {
			LOGGER.fine("Manifest found");
			Attributes attrs = manifest.getMainAttributes();
			String title = attrs.getValue(IMPLEMENTATION_TITLE_NAME);
			if (title != null) {
				appName = title;
			}
			String versionString = attrs.getValue(IMPLEMENTATION_VERSION_NAME);
			if (versionString != null) {
				Version manifestVersion = Version.parse(versionString);
				// A manifest version is taken only when its major.minor is 5.1: "5.1.9-b42"
				// replaces 5.1.6, but "5.2.0", or a string that parses to null, keeps 5.1.6.
				if (manifestVersion != null && manifestVersion.matchesMajorMinor(version)) {
					version = manifestVersion;
				}
			}
			String date = attrs.getValue(BUILT_DATE_KEY);
			if (date != null) {
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				try {
					// On a parse failure builtDate stays at the current time, so it is never null.
					builtDate = LocalDateTime.parse(date, formatter);
				}
				catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
		}
		return new AppInfo(appName, version, builtDate, year);
	}

	/**
	 * Returns the application information.
	 *
	 * @return the shared instance
	 */
	public static AppInfo getInstance() {
		return INSTANCE;
	}

	private AppInfo(String name, Version version, LocalDateTime builtDate, int year) {
		this.name = name;
		this.version = version;
		this.builtDate = builtDate;
		this.year = year;
	}

	/**
	 * Returns the name of the application.
	 *
	 * @return the name of the application
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the application version.
	 *
	 * @return the application version
	 */
	public Version getVersion() {
		return this.version;
	}

	/**
	 * @return the built date/time
	 */
	public LocalDateTime getBuiltDate() {
		return this.builtDate;
	}

	/**
	 * @return the built date
	 */
	public LocalDate getBuildDate() {
		return this.builtDate.toLocalDate();
	}

	/**
	 * @return the four-digit year
	 */
	public int getYear() {
		return this.year;
	}

	/**
	 * Returns this application's name and version.
	 *
	 * @return the name and version
	 */
	public String getFullName() {
		String name = this.name;
		StringBuilder buffer = new StringBuilder(name.length() + 5);
		buffer.append(name).append(' ');
		// An empty separator leaves out the build number, giving, for example, "Name 5.1.6".
		this.version.appendTo(buffer, "");
		return buffer.toString();
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder(10);
		buffer.append(this.name);
		if (this.version != null) {
			buffer.append(", version ").append(this.version.getVersionString());
		}
		if (this.builtDate != null) {
			buffer.append(", built on ").append(this.builtDate);
		}
		return buffer.toString();
	}

	/**
	 * Read the manifest details from the JAR file using the position of
	 * messages.properties as base.
	 *
	 * @return the manifest instance extracted from the jar
	 */
	private static Manifest readManifest() {
		URL resourcePath = AppInfo.class.getResource(MESSAGES_PATH);
		if (resourcePath != null) {
			String path = resourcePath.toExternalForm();
			if (path.startsWith("jar")) {
				// Keeps everything up to and including "!", so
				// "jar:file:/a.jar!/messages/messages.properties" becomes
				// "jar:file:/a.jar!/META-INF/MANIFEST.MF".
				String manifestPath = path.substring(0, path.lastIndexOf("!") + 1) + MANIFEST_PATH;
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.finest("Manifest=" + manifestPath);
				}
				try {
					try(InputStream inputStream = new URL(manifestPath).openStream()) {
						return new Manifest(inputStream);
					}
				}
				catch (IOException ioe) {
					// A read failure is only logged, and control falls through to return null.
					LOGGER.warning(ioe.getMessage());
				}
			}
			else {
				// Reached when the resource is not inside a jar, for example when it comes from a
				// classes directory. A missing resource returns null without logging.
				LOGGER.config("Cannot read manifest");
			}
		}
		return null;
	}
}
