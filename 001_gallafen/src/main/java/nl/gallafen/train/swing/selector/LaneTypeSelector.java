/*
 * A choice field whose items come from SwitchState.choices(), shown with a LaneRenderer and reset
 * to SwitchState.NONE.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.swing.renderer.LaneRenderer;

/**
 * ChoiceField for lane types.
 */
public final class LaneTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public LaneTypeSelector() {
		this("lane.type");
	}

	/**
	 * Create a selector.
	 */
	public LaneTypeSelector(String labelText) {
		super(labelText, null);
		// Both constructors get this renderer, because it is installed in the constructor that
		// takes a label.
		setItemRenderer(new LaneRenderer(true));
		setItems(SwitchState.choices(), 0);
	}

	@Override
	public void clearSelection() {
		setSelected(SwitchState.NONE);
	}
}
