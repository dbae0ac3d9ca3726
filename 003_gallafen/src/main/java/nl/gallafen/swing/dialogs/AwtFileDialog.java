/*
 * Adapts one AWT FileDialog to FileDialogHandler, so the native chooser can be used through the
 * same calls as the Swing one. The selection lives in the wrapped dialog between calls:
 * setSelectedFile primes it, a show method blocks until the dialog closes, and getSelectedFile
 * joins the chosen directory and name.
 */
package nl.gallafen.swing.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public final class AwtFileDialog implements FileDialogHandler {
	private final FileDialog dialog;

	public AwtFileDialog(final Frame parent) {
		dialog = new FileDialog(parent);
	}

	public AwtFileDialog(final Dialog parent) {
		dialog = new FileDialog(parent);
	}

	@Override
	public void setTitle(final String title) {
		dialog.setTitle(title);
	}

	@Override
	public File getSelectedFile() {
		final File f;
		final String name = dialog.getFile();
		if (name != null) {
			final String parent = dialog.getDirectory();
			f = new File(parent, name);
		} else {
			f = null;
		}
		return f;
	}

	@Override
	public void setSelectedFile(final File file) {
		// A directory becomes the starting folder with no file name; a file sets both its name and
		// its parent folder.
		if (file == null) {
			dialog.setFile(null);
		} else if (file.isDirectory()) {
			dialog.setFile(null);
			dialog.setDirectory(file.getPath());
		} else {
			dialog.setFile(file.getName());
			dialog.setDirectory(file.getParent());
		}
	}

	@Override
	public DialogResult showOpenDialog(final Component parent) {
		dialog.setMode(FileDialog.LOAD);
		// setVisible blocks until the modal dialog closes; a null file name afterwards means the
		// user cancelled, so only APPROVE or CANCEL come back.
		dialog.setVisible(true);
		final DialogResult r;
		final String name = dialog.getFile();
		if (name != null) {
			r = DialogResult.APPROVE;
		} else {
			r = DialogResult.CANCEL;
		}
		return r;
	}

	@Override
	public DialogResult showSaveDialog(final Component parent) {
		dialog.setMode(FileDialog.SAVE);
		dialog.setVisible(true);
		final DialogResult r;
		final String name = dialog.getFile();
		if (name != null) {
			r = DialogResult.APPROVE;
		} else {
			r = DialogResult.CANCEL;
		}
		return r;
	}
}
