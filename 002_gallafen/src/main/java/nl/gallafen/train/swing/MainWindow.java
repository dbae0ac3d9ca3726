package nl.gallafen.train.swing;

import nl.gallafen.train.model.Project;

/**
 * The main window as the editors see it: the project that is open in it.
 */
public interface MainWindow {

	/**
	 * The project that is open in the window.
	 */
	Project getProject();
}
