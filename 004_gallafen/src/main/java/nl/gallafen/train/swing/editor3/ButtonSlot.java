/*
 * Holds one toggle button, created with the slot, together with a function entry and an index.
 * Entry starts as null and index as zero, since nothing here sets them.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import nl.gallafen.train.model.Function;

final class ButtonSlot {

	private final AbstractButton button;
	private Function entry;
	private int index;

	public ButtonSlot() {
		this.button = new JToggleButton();
	}

	/**
	 * @return the button
	 */
	public AbstractButton getButton() {
		return this.button;
	}

	/**
	 * @return the function
	 */
	public Function getEntry() {
		return this.entry;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return this.index;
	}
}
