package nl.gallafen.train.cache.file;

import nl.gallafen.train.model.Layout;

/**
 * The layout document that is open: its layout and, while one runs, the editing session on it.
 */
public interface TrainDocument {

	/**
	 * @return the layout of the document.
	 */
	Layout getLayout();

	/**
	 * @return the active session, or null when none runs.
	 */
	ActiveSession getSession();
}
