/*
 * Check box of an AccessoryRowPanel that detaches the row's turnout listener when the box is
 * removed from its hierarchy.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JCheckBox;

class RowCheckBox extends JCheckBox {

	private static final long serialVersionUID = -5908419408277696722L;
	
	final AccessoryRowPanel row;

	RowCheckBox(AccessoryRowPanel row, String text) {
		super(text);
		this.row = row;
	}
	
	/**
	 * Removes any listeners.
	 */
	@Override
   public void removeNotify() {
		super.removeNotify();
		row.detach();
	}
}
