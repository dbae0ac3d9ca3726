package nl.gallafen.train.application;

import java.time.LocalDate;

import nl.gallafen.app.Version;
import nl.gallafen.util.Status;

/**
 * Receives what the running service has to tell the user: the result of an update check,
 * status notices, and messages given by their message key. The window shows them; without a
 * window they go to the log.
 */
public interface TrainListener
{
	/**
	 * The update check found the latest version, released on the given date. May be called from
	 * any thread.
	 */
	void showVersionCheck(Version current, Version latest, LocalDate releaseDate);

	/**
	 * A short status notice.
	 */
	void showNotice(Status notice);

	/**
	 * An informational message, given by its message key.
	 */
	void showInfo(String key);

	/**
	 * An error message, given as the text to show.
	 */
	void showError(String message);
}
