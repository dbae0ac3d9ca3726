/*
 * Choice field over Tunnel.validValues(), drawn with a TunnelLabelRenderer and reset to
 * Tunnel.NONE. LaneEditor puts it in a LabeledSelector and casts its value to Tunnel, and getValue
 * and setValue give the same typed access.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.swing.render.TunnelLabelRenderer;

public final class LaneTypeSelector extends ChoiceField {
	public LaneTypeSelector() {
		this("lane.type");
	}

	public LaneTypeSelector(String prefix) {
		super(prefix, null);

		setItemRenderer(new TunnelLabelRenderer(true));
		setItems(Tunnel.validValues(), 0);
	}

	@Override
	public void clearSelection() {
		setSelected(Tunnel.NONE);
	}

	public Tunnel getValue() {
		return (Tunnel) getSelected();
	}

	public void setValue(Tunnel value) {
		setSelected(value);
	}

	public JComponent getPrimary() {
		return getLabelComponent();
	}

	public JComponent getSecondary() {
		return getInputComponent();
	}
}
