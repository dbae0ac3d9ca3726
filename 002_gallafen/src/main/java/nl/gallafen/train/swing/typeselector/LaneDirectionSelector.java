/*
 * Choice field over all LaneDirection values, reset to SINGLE; it exposes its label as the primary
 * component and its input as the secondary one.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.LaneDirection;

public final class LaneDirectionSelector extends ChoiceField {
	public LaneDirectionSelector() {
		this("lane.direction");
	}

	public LaneDirectionSelector(String prefix) {
		super(prefix, null);

		setItems(LaneDirection.values());
	}

	@Override
	public void clearSelection() {
		setSelected(LaneDirection.SINGLE);
	}

	public LaneDirection getValue() {
		// Throws ClassCastException if the selected object is not a LaneDirection.
		return (LaneDirection) getSelected();
	}

	public JComponent getPrimary() {
		return getLabelComponent();
	}

	public JComponent getSecondary() {
		return getInputComponent();
	}
}
