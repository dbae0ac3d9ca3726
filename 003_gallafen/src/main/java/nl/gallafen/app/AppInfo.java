/*
 * Builds, once when the class initializes, a single record of the running application's name,
 * version and build time. It starts from a name in the message bundle, a fixed version and the
 * current time, then overrides them from the jar manifest when one can be found. The manifest is
 * located by resolving the messages resource's URL and, when that points inside a jar, replacing
 * the entry path with META-INF/MANIFEST.MF. getInstance hands out that shared immutable record,
 * and its getters and string builders only read it.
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

public final class AppInfo {

	private static final Logger LOG = Logger.getLogger(AppInfo.class.getName());

	private static final String CONFIG_RESOURCE = "/messages/messages.properties";
	private static final String MANIFEST_PATH = "/META-INF/MANIFEST.MF";
	private static final String BUILT_DATE_ATTRIBUTE = "Built-Date";
	private static final Attributes.Name TITLE_ATTRIBUTE = Attributes.Name.IMPLEMENTATION_TITLE;
	private static final Attributes.Name VERSION_ATTRIBUTE = Attributes.Name.IMPLEMENTATION_VERSION;

	/**
	 * Initialized eagerly when the class loads, so the manifest is read once and every getInstance
	 * call returns this same object.
	 */
	private static final AppInfo INSTANCE = createInstance();

	private static AppInfo createInstance() {

		String name = Messages.getMessage("application.name");
		// Built-in fallback version, kept when the manifest has no version or its version is
		// rejected below.
		Version version = Version.of(5, 1, 7);
		LocalDateTime builtDateTime = LocalDateTime.now();
		// The year is taken from the current time here and is updated when a Built-Date attribute
		// is read from the manifest.
		int year = builtDateTime.getYear();

		Manifest manifest = loadManifest();
		if (manifest != null) {
			LOG.fine("Manifest found");

			Attributes attributes = manifest.getMainAttributes();
			String manifestName = attributes.getValue(TITLE_ATTRIBUTE);
			if (manifestName != null) {
				name = manifestName;
			}

			String manifestVersion = attributes.getValue(VERSION_ATTRIBUTE);
			if (manifestVersion != null) {
				Version v = Version.parse(manifestVersion);
				// A manifest version replaces the built-in one only when it parses and
				// matchesMajorMinor accepts it against the built-in version; otherwise the
				// built-in version stays.
				if (v != null && v.matchesMajorMinor(version)) {
					version = v;
				}
			}

			String manifestDate = attributes.getValue(BUILT_DATE_ATTRIBUTE);
			if (manifestDate != null) {
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				// A Built-Date value that doesn't fit the pattern throws here; the trace is
				// printed and builtDateTime and year keep their current-time values.
				try {
					builtDateTime = LocalDateTime.parse(manifestDate, formatter);
					year = builtDateTime.getYear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return new AppInfo(name, version, builtDateTime, year);
	}

	public static AppInfo getInstance() {
		return INSTANCE;
	}

	private final String name;
	private final Version version;
	private final LocalDateTime builtDateTime;
	private final int year;

	private AppInfo(String name, Version version, LocalDateTime builtDateTime, int year) {
		this.name = name;
		this.version = version;
		this.builtDateTime = builtDateTime;
		this.year = year;
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public LocalDateTime getBuiltDateTime() {
		return builtDateTime;
	}

	/**
	 * Drops the time of day; createInstance never passes a null builtDateTime, so this does not
	 * fail on instances it makes.
	 */
	public LocalDate getBuiltDate() {
		return builtDateTime.toLocalDate();
	}

	public int getYear() {
		return year;
	}

	public String getDisplayName() {
		String name = this.name;
		// The extra 5 characters are only an initial capacity hint; the builder grows if the
		// version text is longer.
		StringBuilder sb = new StringBuilder(name.length() + 5);
		sb.append(name).append(' ');
		version.appendTo(sb, "");
		return sb.toString();
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder(10);
		sb.append(name);

		if (version != null) {
			sb.append(", version ").append(version.format());
		}

		if (builtDateTime != null) {
			sb.append(", built on ").append(builtDateTime);
		}

		return sb.toString();
	}

	/**
	 * Returns null when the messages resource is missing, isn't inside a jar, or the manifest
	 * can't be read, so createInstance keeps its defaults.
	 */
	private static Manifest loadManifest() {
		URL configUrl = AppInfo.class.getResource(CONFIG_RESOURCE);
		if (configUrl != null) {
			String configUrlExternalForm = configUrl.toExternalForm();

			if (configUrlExternalForm.startsWith("jar")) {
				// Keeps everything up to and including the jar URL's '!' separator, e.g. a URL
				// ending in app.jar!/messages/messages.properties is cut to end at app.jar!, and
				// the manifest path is appended.
				String path = configUrlExternalForm.substring(0, configUrlExternalForm.lastIndexOf("!") + 1);
				String manifestUrlExternalForm = path + MANIFEST_PATH;

				if (LOG.isLoggable(Level.FINEST)) {
					LOG.finest("Manifest=" + manifestUrlExternalForm);
				}

				try (InputStream in = new URL(manifestUrlExternalForm).openStream()) {
					return new Manifest(in);
				} catch (IOException e) {
					LOG.warning(e.getMessage());
				}
			} else {
				// Resources loaded from a directory rather than a jar have no manifest reachable
				// this way, so only a config-level message is logged.
				LOG.config("Cannot read manifest");
			}
		}

		return null;
	}
}
