/*
 * Drop-down of every Trigger colour. Its TriggerRenderer carries a LightType mode that setMode
 * updates, and clearing the selection returns to YELLOW. A help label is kept alongside for
 * layouts that show it.
 */
package nl.gallafen.train.swing.controls.state;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.swing.render.TriggerRenderer;
import nl.gallafen.util.Messages;

public final class ColorSelector extends ChoiceField {

	private final TriggerRenderer model;
	/**
	 * Its text is looked up once, when the selector is built.
	 */
	private final JLabel helpLabel = new JLabel(Messages.get("light.color.help"));

	public ColorSelector() {
		this(null);
	}

	public ColorSelector(String label) {
		super(label, null);
		this.model = new TriggerRenderer();
		setItems(Trigger.values());
		setItemRenderer(model);
	}

	public void setMode(LightType mode) {
		// The renderer is only touched when the mode actually differs from its current one.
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
		// False only while nothing is selected.
		return getSelected() != null;
	}

	/**
	 * The colour can only be chosen while the selector is flagged.
	 */
	public void setFlag(boolean flagged) {
		setEnabled(flagged);
	}

	/**
	 * A line of help on the colour, shown next to the selector.
	 */
	public JComponent getHelpPanel() {
		return helpLabel;
	}
}
