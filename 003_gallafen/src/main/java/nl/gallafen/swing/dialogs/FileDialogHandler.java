/*
 * Common contract for file choosers: set a title and initial file, show an open or save dialog,
 * then read the selection.
 */
package nl.gallafen.swing.dialogs;

import java.awt.Component;
import java.io.File;

public interface FileDialogHandler {
	void setTitle(String title);
	void setSelectedFile(File file);
	File getSelectedFile();
	DialogResult showOpenDialog(Component parent);
	DialogResult showSaveDialog(Component parent);
}
