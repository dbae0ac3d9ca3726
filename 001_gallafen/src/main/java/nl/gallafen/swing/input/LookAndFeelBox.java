/*
 * Choice of a look and feel among the entries of LookAndFeelRegistry.getAll, drawn by LafRenderer;
 * clearing the selection picks LookAndFeelRegistry.DEFAULT.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.swing.labels.LafRenderer;

public final class LookAndFeelBox extends ChoiceField {

	public LookAndFeelBox() {
		this("laf");
	}

	public LookAndFeelBox(String name) {
		super(name, null);
		// Unlike LengthUnitBox, the constructor does not call clearSelection, so the initial
		// selection is left to setItems.
		setItems(LookAndFeelRegistry.getAll(), 0);
		setItemRenderer(new LafRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(LookAndFeelRegistry.DEFAULT);
	}

	/**
	 * Returns the selected look and feel.
	 */
	public LookAndFeelRegistry getSelection() {
		return (LookAndFeelRegistry) getSelected();
	}

	public void setSelection(LookAndFeelRegistry laf) {
		setSelected(laf);
	}

}
