package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.icon.TrackIcon;

/**
 * Shows the states of a signal head by their name and, for a head with a symbol, the signal in
 * that state. The function set, which decides the symbol, is set through setFunctionSet; the
 * style through setStyle.
 */
public final class SignalSelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private SymbolKind functionSet = SymbolKind.NONE;

	private SignalRules style = SymbolKind.NONE.getStyle();

	@Override
	public Class getType() {
		return State.class;
	}

	public SymbolKind getFunctionSet() {
		return functionSet;
	}

	public void setFunctionSet(SymbolKind value) {
		functionSet = value;
	}

	public SignalRules getStyle() {
		return style;
	}

	public void setStyle(SignalRules value) {
		style = value;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof State) {
			label.setText(((State) value).getLabel());
			// A head without a symbol has no signal to show; a state that is no signal rule shows the style.
			label.setIcon(functionSet.isSet()
					? new TrackIcon(functionSet, value instanceof SignalRules ? (SignalRules) value : style)
					: null);
		} else {
			renderDefault("", label);
		}
	}
}
