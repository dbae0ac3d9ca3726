package nl.gallafen.train.swing.editor;

import nl.gallafen.common.config.ConfigElement;

/**
 * An editor window that the main window opens with its saved settings, and that tells the main
 * window when it is closed.
 */
public interface EditorFrame {

	/**
	 * Restores the saved settings and shows the editor.
	 */
	void open(ConfigElement settings);

	/**
	 * Runs the handler once the editor is closed: at once when it is closed already, as a modal
	 * editor is when {@link #open(ConfigElement)} returns.
	 */
	void setCloseHandler(Runnable handler);

	/**
	 * Stores the editor's settings.
	 */
	void saveSettings(ConfigElement settings);
}
