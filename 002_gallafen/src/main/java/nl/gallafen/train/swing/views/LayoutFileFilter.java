package nl.gallafen.train.swing.views;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import nl.gallafen.io.FileType;
import nl.gallafen.util.Messages;

/**
 * Shows folders and layout files in a file chooser.
 */
public final class LayoutFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || FileType.LAYOUT.matchesExtension(file.getName());
	}

	@Override
	public String getDescription() {
		return Messages.get("file.type.layout");
	}
}
