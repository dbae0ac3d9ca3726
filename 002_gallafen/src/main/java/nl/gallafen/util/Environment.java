package nl.gallafen.util;

import java.io.File;

/**
 * Facts of the machine the program runs on.
 */
public final class Environment {

	private Environment() {
	}

	/**
	 * @return the home directory of the user running the program
	 */
	public static File getHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}
}
