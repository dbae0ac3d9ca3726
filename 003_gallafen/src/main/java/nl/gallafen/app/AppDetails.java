/*
 * Immutable value holding an application's class name, title, version, timestamp and year. The
 * create factory takes the class's name, parses the version text and reads the clock once, so the
 * date and year always agree; the constructor stores whatever values it is given without checks.
 */
package nl.gallafen.app;

import java.time.LocalDateTime;

public final class AppDetails {

	public static AppDetails create(Class<?> clazz, String name, String strVersion) {

		LocalDateTime dateTime = LocalDateTime.now();

		return new AppDetails(clazz.getName(), name, Version.parse(strVersion), dateTime, dateTime.getYear());
	}

	private final String className;
	private final String title;
	private final Version version;
	private final LocalDateTime date;
	private final int year;

	public AppDetails(String className, String title, Version version, LocalDateTime date, int year) {
		this.className = className;
		this.title = title;
		this.version = version;
		this.date = date;
		this.year = year;
	}

	public String getClassName() {
		return className;
	}

	public String getTitle() {
		return title;
	}

	public Version getVersion() {
		return version;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public int getYear() {
		return year;
	}
}
