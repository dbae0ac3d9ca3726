/*
 * Declares a named document store that opens, closes, loads from and saves to a File, reports
 * progress to a listener, tracks unsaved changes and supports undo.
 */
package nl.gallafen.train.control;

import java.io.File;

import nl.gallafen.app.Version;
import nl.gallafen.util.ProgressListener;

public interface DocumentStore extends NetworkTarget {

	String getName();

	Version getSettings();

	void setListener(ProgressListener listener);

	void open();

	void close();

	void load(File file);

	void save(File file);

	void reset();

	boolean isDirty();

	void markClean();

	void undo();

}
