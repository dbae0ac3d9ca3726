/*
 * Pairs a display name with a folder. The combo list shows the name, while toString and getPath
 * give the folder's path, so the folder must not be null.
 */
package nl.gallafen.swing.input;

import java.io.File;

public class FolderEntry {
	private final String name;
	private final File folder;

	public FolderEntry(String name, File folder) {
		super();
		this.name = name;
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	public File getFolder() {
		return folder;
	}

	public String getPath() {
		return folder.getPath();
	}

	@Override
	public String toString() {
		return getPath();
	}
}
