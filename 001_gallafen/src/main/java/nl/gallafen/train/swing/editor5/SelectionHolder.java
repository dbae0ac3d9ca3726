package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Element2;

// Holds a selected element together with its index.
public interface SelectionHolder {
	/**
	 * The selected element; its position is read through getIndex and getIndex can be changed.
	 */
	public Element2 getItem();

	public void release();

	public int getIndex();

	public void setIndex(int index);
}
