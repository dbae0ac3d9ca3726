/*
 * Drop-down that adds no items itself; it starts on, and clears back to, its first entry.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Drop-down with protocol list.
 *
 */
public final class ProtocolSelector extends ChoiceField {

	public ProtocolSelector() {
		this("protocol");
	}

	public ProtocolSelector(String labelKey) {
		super(labelKey, null);
		clearSelection();
	}

	@Override
	public void clearSelection() {
		selectIndex(0);
	}
}
