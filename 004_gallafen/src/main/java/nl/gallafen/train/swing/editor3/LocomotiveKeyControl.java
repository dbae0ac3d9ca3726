package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive2;

/**
 * Something that the keys and menu items of a locomotive act on.
 */
public interface LocomotiveKeyControl {

	/**
	 * The locomotive the keys control now, or <code>null</code>.
	 */
	Locomotive2 getLocomotive();
}
