package nl.gallafen.swing;

import java.awt.Image;
import java.io.File;

import nl.gallafen.app.AppDetails;

/**
 * The document control allows actions from the application level.
 *
 */
public interface DocumentWindow {
	
	/**
	 * Get icon.
	 *
	 * @return icon
	 */
	Image getIcon();
	
	/**
	 * Return the model.
	 * 
	 * @return a model
	 */
	AppDetails getModel();
	
	/** Close. */
	void close();
	
	/** Save. */
	void save();
	
	/**
	 * Check modification.
	 * @return {@code true} if data has been modified
	 */
	boolean isDirty();
	
	/**
	 * Opens another file in an already opened window.
	 * @param file a file
	 */
	void openFile(final File file);
	
}
