package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * Shows the contents of one kind of file while it is chosen, and lets the user play it where the
 * kind can be played.
 */
public interface FilePreview extends ComponentProvider {

	@Override
	JComponent getComponent();

	/**
	 * @return the kind of file this preview shows
	 */
	FileType getFileKind();

	/**
	 * Shows the file with the given contents; contents the preview can't read clear it.
	 */
	void show(FileLocation item, Object value);

	/**
	 * @return the file shown, or null
	 */
	FileLocation getItem();

	/**
	 * @return what the preview keeps of the file shown, or null
	 */
	Object getState();

	/**
	 * Starts or pauses playing.
	 */
	void togglePlayback();

	/**
	 * Stops playing.
	 */
	void stop();

	/**
	 * Lets go of what the preview holds of the file shown.
	 */
	void release();
}
