package nl.gallafen.train.swing.input.accessory;

import nl.gallafen.swing.cell.ColumnEditor;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.edit.selector.TargetSelector;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.render.ComponentIconRenderer;

/**
 * Drop-down for the accessory that a step of a route sets, offering the accessories of its
 * selector, each shown with its icon.
 */
public class TargetEditor extends ChoiceField {

	protected TargetEditor(SignalInfoFormatter formatter) {
		super(null, null);
		setItemRenderer(new ComponentIconRenderer(formatter));
	}

	/**
	 * Offers the accessories of the given selector.
	 */
	public void setSelector(TargetSelector selector) {
		setModel(selector.getModel());
	}

	/**
	 * @return a table cell editor that edits with this drop-down
	 */
	public ColumnEditor getColumn() {
		return new ColumnEditor(getCombo());
	}

	/**
	 * @return the height a table row needs to show the drop-down
	 */
	public int getRowHeight() {
		return getPreferredRowHeight();
	}
}
