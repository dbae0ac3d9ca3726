/*
 * Supplies the application's name, version and build time as one shared instance, built once when
 * the class is initialised. load starts from defaults (a name from the message bundle, a fixed
 * version and the current clock). It replaces each default with the matching main attribute of the
 * jar manifest when one can be read. readManifest finds that manifest through the jar that holds
 * the messages resource, so when the classes are not in a jar the defaults stay.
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

public final class ApplicationInfo
{
	private static final Logger LOG = Logger.getLogger(ApplicationInfo.class.getName());

	private static final String MESSAGES_PATH = "/messages/messages.properties";
	private static final String MANIFEST_PATH = "/META-INF/MANIFEST.MF";
	private static final String BUILT_DATE_KEY = "Built-Date";

	private static final Attributes.Name IMPLEMENTATION_TITLE = Attributes.Name.IMPLEMENTATION_TITLE;
	private static final Attributes.Name IMPLEMENTATION_VERSION = Attributes.Name.IMPLEMENTATION_VERSION;

	/**
	 * Declared after LOG and the attribute-name fields, which load and readManifest use; moving
	 * this line above them would run load while those fields are still null.
	 */
	private static final ApplicationInfo INSTANCE = load();

	private final String name;
	private final Version version;
	private final LocalDateTime builtDate;
	private final int year;

	public static ApplicationInfo getInstance()
	{
		return INSTANCE;
	}

	private ApplicationInfo(String name, Version version, LocalDateTime builtDate, int year)
	{
		this.name = name;
		this.version = version;
		this.builtDate = builtDate;
		this.year = year;
	}

	private static ApplicationInfo load()
	{
		String name = Messages.getString("application.name");
		Version version = Version.of(5, 1, 2);
		LocalDateTime builtDateTime = LocalDateTime.now();
		// The year comes from this clock reading and is not changed by the Built-Date attribute
		// read below.
		int year = builtDateTime.getYear();
		Manifest mf = readManifest();
		if (mf != null)
		{
			LOG.fine("Manifest found");
			Attributes attrs = mf.getMainAttributes();
			String implementationTitle = attrs.getValue(IMPLEMENTATION_TITLE);
			if (implementationTitle != null)
			{
				name = implementationTitle;
			}
			String implVersion = attrs.getValue(IMPLEMENTATION_VERSION);
			if (implVersion != null)
			{
				version = Version.parse(implVersion);
			}
			String builtDateStr = attrs.getValue(BUILT_DATE_KEY);
			if (builtDateStr != null)
			{
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				try
				{
					builtDateTime = LocalDateTime.parse(builtDateStr, formatter);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return new ApplicationInfo(name, version, builtDateTime, year);
	}

	public String getName()
	{
		return name;
	}

	public Version getVersion()
	{
		return version;
	}

	public LocalDateTime getBuiltDateTime()
	{
		return builtDate;
	}

	public LocalDate getBuiltDate()
	{
		return builtDate.toLocalDate();
	}

	public int getYear()
	{
		return year;
	}

	public String getDisplayName()
	{
		// The capacity is only a starting hint; the builder grows when the version text is longer.
		StringBuilder sb = new StringBuilder(name.length() + 5);
		sb.append(name);
		sb.append(' ');
		version.appendTo(sb, "");
		return sb.toString();
	}

	@Override
	@SuppressWarnings("nls")
	public String toString()
	{
		StringBuilder sb = new StringBuilder(10);
		sb.append(name);
		if (version != null)
		{
			sb.append(", version ");
			sb.append(version.getVersionString());
		}
		if (builtDate != null)
		{
			sb.append(", built on ");
			sb.append(builtDate);
		}
		return sb.toString();
	}

	private static Manifest readManifest()
	{
		// The messages resource serves as an anchor: its URL shows whether the classes were loaded
		// from a jar and from which one.
		URL url = ApplicationInfo.class.getResource(MESSAGES_PATH);
		Manifest result = null;
		if (url != null)
		{
			String externalForm = url.toExternalForm();
			if (externalForm.startsWith("jar"))
			{
				// For a URL of the form jar:<archive>!/messages/messages.properties, keeping
				// everything up to and including the last '!' and appending /META-INF/MANIFEST.MF
				// gives the manifest URL of that same archive.
				int end = externalForm.lastIndexOf("!");
				String manifestName = externalForm.substring(0, end + 1) + MANIFEST_PATH;
				if (LOG.isLoggable(Level.FINEST))
				{
					LOG.finest("Manifest=" + manifestName);
				}
				try (InputStream is = new URL(manifestName).openStream())
				{
					result = new Manifest(is);
				}
				catch (IOException ex)
				{
					LOG.warning(ex.getMessage());
				}
			}
			else
			{
				LOG.config("Cannot read manifest");
			}
		}
		return result;
	}
}
