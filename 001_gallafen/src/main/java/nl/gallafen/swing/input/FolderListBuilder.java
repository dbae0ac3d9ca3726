/*
 * Collects named folders for FileField2.setFolders and skips any that do not exist or are not
 * directories. add returns this so calls can be chained.
 */
package nl.gallafen.swing.input;

import java.io.File;

import nl.gallafen.util.CircularArrayDeque;

public class FolderListBuilder {
	protected final CircularArrayDeque list = CircularArrayDeque.create();

	public FolderListBuilder add(String name, File folder) {
		if (folder.exists() && folder.isDirectory()) {
			list.add(new FolderEntry(name, folder));
		}
		return this;
	}
}
