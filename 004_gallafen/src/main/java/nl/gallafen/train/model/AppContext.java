package nl.gallafen.train.model;

import java.io.Writer;

import nl.gallafen.common.Status;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.ItemGroup;

/**
 * The working context for the process currently running.
 *
 */
public interface AppContext {
	
	/*-----------------------------------------------------------------------------*
	 * Access to the context sub-classes.
	 *-----------------------------------------------------------------------------*/

	/**
	 * Return a formatter for the current layout.
	 * @return the formatter for the current layout
	 */
	TrainFormatter getLayout();
	
	/**
	 * Return a formatter for the drawing model.
	 * @return the formatter for the drawing
	 */
	ItemFormatter getDrawing();
	
	/**
	 * Return a formatter for the tools.
	 * @return the formatter for the tools
	 */
	InfoFormatter getPalette();
	
	/**
	 * Return the current driving / simulation session.
	 * @return the session
	 */
	DriveSettings getSession();

	/**
	 * Return the status bar values.
	 * @return the status bar values
	 */
	ItemGroup getStatus();

	/**
     * Return the track view controlling this context.
     * @return the track view for this context
     */
	CentralLoader getTrackView();

	/**
     * Return the view state controlling this context.
     * @return the view state for this context
     */
	Layout getState();
	
	/*-----------------------------------------------------------------------------*
	 * Common Layout support.
	 *-----------------------------------------------------------------------------*/
	
	/**
	 * Export to a writer.
	 * @param writer the writer
	 * @param filename the file name
	 */
    void exportTo(Writer writer, String filename);
    
    /**
     * Display an info message.
     * @param message the message to show
     */
    void showInfo(String message);
    
    /**
     * Display a warning message.
     * @param message the message to show
     */
    void showWarning(String message);
    
    /**
     * Display the status message.
     * @param status the status to set
     */
    void showStatus(Status status);
}
