package nl.gallafen.train.swing.controls.state;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.render.TriggerRenderer;

public final class ColorSelector extends ChoiceField {

	private final TriggerRenderer model;

	public ColorSelector() {
		this(null);
	}

	public ColorSelector(String label) {
		super(label, null);
		this.model = new TriggerRenderer();
		setItems(Trigger.values());
		setItemRenderer(model);
	}

	/**
	 * Only the renderer mode changes; the trigger list stays the same.
	 */
	public void setMode(LightType mode) {
		if (model.getState() != mode) {
			model.setState(mode);
		}
	}

	@Override
	public void clearSelection() {
		setSelected(Trigger.YELLOW);
	}

	public Trigger getValue() {
		return (Trigger) getSelected();
	}

	public void setValue(Trigger value) {
		setSelected(value);
	}

	public boolean hasSelection() {
		return getSelected() != null;
	}
}
