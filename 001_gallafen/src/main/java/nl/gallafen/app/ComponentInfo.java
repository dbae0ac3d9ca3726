/*
 * An immutable record of a component's class name, title, version, date and year, built either
 * from a class and the current time or from stored product details.
 */
package nl.gallafen.app;

import java.time.LocalDateTime;

public final class ComponentInfo
{
	private final String name;
	private final String title;
	private final Version version;
	private final LocalDateTime date;
	private final int year;

	public static ComponentInfo create(Class<?> type, String title, String version)
	{
		// One clock reading feeds both the date and the year, so the two always agree, even across
		// a year boundary.
		LocalDateTime now = LocalDateTime.now();
		return new ComponentInfo(type.getName(), title, Version.parse(version), now, now.getYear());
	}

	/**
	 * The same product details, as the preferences hold them.
	 */
	public static ComponentInfo of(AppDetails details)
	{
		return new ComponentInfo(details.getClassName(), details.getTitle(), details.getVersion(), details.getDate(),
				details.getYear());
	}

	/**
	 * No value is checked; nulls are stored as given.
	 */
	public ComponentInfo(String name, String title, Version version, LocalDateTime date, int year)
	{
		this.name = name;
		this.title = title;
		this.version = version;
		this.date = date;
		this.year = year;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public Version getVersion()
	{
		return version;
	}

	public LocalDateTime getDate()
	{
		return date;
	}

	public int getYear()
	{
		return year;
	}
}
