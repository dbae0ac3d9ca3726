package nl.gallafen.train.swing.blink;

import java.awt.Component;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;

/**
 * Shows the properties of one block and lets the user change the trains that may occupy it.
 */
public interface BlockPresenter {

	/**
	 * Lets go of the lists the presenter filled.
	 */
	void detach();

	/**
	 * Shows no block.
	 */
	void reset();

	void show(Block2 block);

	/**
	 * @return the trains chosen for the block
	 */
	ActiveTrainSet resolveTrains(Block2 block);

	/**
	 * @return whether the block is checked
	 */
	boolean isChecked();

	/**
	 * Shows the presenter in a dialog over the parent.
	 *
	 * @return whether the dialog was accepted
	 */
	boolean select(Component parent);
}
