package nl.gallafen.app;

import java.io.File;

/**
 * Locates a file as a {@link HandlingPoint}.
 */
public final class FileLocator {

	private final File file;

	private FileLocator(File file) {
		this.file = file;
	}

	/**
	 * Locates the given file.
	 *
	 * @param file file to locate
	 */
	public static FileLocator locate(File file) {
		return new FileLocator(file);
	}

	/**
	 * The handling point of the located file: its path.
	 *
	 */
	public HandlingPoint getLocation() {
		final String path = this.file.getPath();
		return () -> path;
	}
}
