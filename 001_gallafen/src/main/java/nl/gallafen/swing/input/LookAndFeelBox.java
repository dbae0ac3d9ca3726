package nl.gallafen.swing.input;

import nl.gallafen.swing.LookAndFeelSupport;
import nl.gallafen.swing.render.LookAndFeelRenderer;

public final class LookAndFeelBox extends ChoiceField {

	public LookAndFeelBox() {
		this("laf");
	}

	public LookAndFeelBox(String name) {
		super(name, null);
		setItems(LookAndFeelSupport.getLookAndFeels(), 0);
		setItemRenderer(new LookAndFeelRenderer());
	}

	@Override
	public void clearSelection() {
		// This box does not call clearSelection in its constructor; the first list entry is given
		// to setItems instead.
		setSelected(LookAndFeelSupport.defaultLookAndFeel);
	}

}
