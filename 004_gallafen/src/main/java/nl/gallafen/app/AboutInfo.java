package nl.gallafen.app;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import nl.gallafen.license.License;

/**
 * What the about box shows: the application's title, version, build date and copyright year, and
 * the licence in force once it is known.
 */
public final class AboutInfo
{
	private final String title;
	private final Version version;
	private final LocalDateTime buildDate;
	private final int copyrightYear;
	private volatile License license;

	public AboutInfo(String title, Version version, LocalDateTime buildDate, int copyrightYear)
	{
		this.title = title;
		this.version = version;
		this.buildDate = buildDate;
		this.copyrightYear = copyrightYear;
	}

	public String getTitle()
	{
		return title;
	}

	public Version getVersion()
	{
		return version;
	}

	/**
	 * The build date in the local time zone, or null when it is not known.
	 */
	public Date getBuildDate()
	{
		return buildDate == null ? null : Date.from(buildDate.atZone(ZoneId.systemDefault()).toInstant());
	}

	public int getCopyrightYear()
	{
		return copyrightYear;
	}

	public License getLicense()
	{
		return license;
	}

	/**
	 * Sets the licence of the central the program runs with; the about box shows its holder.
	 */
	public void setCentral(License central)
	{
		this.license = central;
	}
}
