package nl.gallafen.train.accessory;

import java.io.File;

import nl.gallafen.app.Version;
import nl.gallafen.util.ProgressListener;

/**
 * A port that can be opened, closed, loaded and saved
 */
public interface Port extends Lifecycle {
	/**
	 * @return the name of the port
	 */
	public String getName();
	
	/**
	 * @return the settings
	 */
	public Version getSettings();
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(ProgressListener listener);
	
	/**
	 * Opens the port
	 */
	public void open();
	
	/**
	 * Closes the port
	 */
	public void close();
	
	/**
	 * Loads the settings
	 * @param folder the folder to load from
	 */
	public void load(File folder);
	
	/**
	 * Saves the settings
	 * @param folder the folder to save into
	 */
	public void save(File folder);
	
	/**
	 * Resets the port
	 */
	public void reset();
	
	/**
	 * @return true if the port is open
	 */
	public boolean isOpen();
	
	/**
	 * Flushes the port
	 */
	public void flush();
	
	/**
	 * Disposes the port
	 */
	public void dispose();
}
