/*
 * Sets up java.util.logging for the nl.gallafen logger tree from command-line options. A log
 * option picks the level, SEVERE by default, and lowers the root handlers so finer messages are
 * not filtered out; a file option adds a file handler. readLevelProperty offers the same level
 * parsing for a system property, with a fallback value.
 */
package nl.gallafen.app;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.application.Arguments;

public final class LogConfig {

	private static final Logger LOGGER = Logger.getLogger(LogConfig.class.getName());

	public static Logger configure(Arguments properties) {

		Logger LOG = Logger.getLogger("nl.gallafen");
		LOG.setLevel(Level.SEVERE);

		String logLevel = properties.getOption("log");
		if (logLevel != null) {
			logLevel = logLevel.toUpperCase();
			try {
				Level level = Level.parse(logLevel);
				LOG.setLevel(level);
				Logger rootLogger = Logger.getLogger("");
				if (rootLogger != null) {
					int levelValue = level.intValue();
					// adjust handlers level for higher log levels (debug etc.)
					for (Handler handler : rootLogger.getHandlers()) {
						// Only lowers handler thresholds, e.g. FINE (500) lowers a handler at INFO
						// (800) but leaves one already at ALL unchanged.
						if (levelValue < handler.getLevel().intValue()) {
							handler.setLevel(level);
						}
					}
				}
			} catch (IllegalArgumentException e) {
				System.err.println("Could not set log level: " + logLevel);
			}
		}

		String logfile = properties.getOption("file");
		if (logfile != null) {
			try {
				// %u and %g are FileHandler placeholders for a unique number and a generation, so
				// the option "app" yields files like app0.0.log.
				FileHandler fh = new FileHandler(logfile + "%u.%g.log");
				fh.setLevel(Level.ALL);
				LOG.addHandler(fh);
			} catch (IOException e) {
				LOGGER.severe("Could not log to file: " + logfile);
			}
		}

		return LOG;
	}

	public static Level readLevelProperty(String name, Level defaultValue) {
		String logLevel = System.getProperty(name);
		if (logLevel != null) {
			try {
				logLevel = logLevel.toUpperCase();
				return Level.parse(logLevel);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	private LogConfig() {
		// private constructor
	}
}
