/*
 * Shows a State as its label text plus an icon supplied by the subclass through createIcon. The
 * static factory picks a subclass for an ItemType, and other values get empty default text.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.State;

/**
 * Renderer used to render element states.
 */
public abstract class ElementRenderer extends LabelRenderer {
	
	private static final long serialVersionUID = -4399369942263416747L;
	
	/**
	 * Only TURNOUT, SIGNAL and RELAY produce a renderer; any other kind returns null. A null kind
	 * throws NullPointerException at the switch.
	 */
	public static ElementRenderer createForKind(ItemType kind) {
		ElementRenderer renderer = null;
		switch (kind) {
		case TURNOUT: renderer = new TurnoutIconRenderer();
			break;
		case SIGNAL: renderer = new SignalAspectRenderer();
			break;
		case RELAY: renderer = new SignalRenderer();
			break;
		}
		return renderer;
	}
	
	public Class getType() {
    	return State.class;
    }

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget layoutContext) {
		if (value instanceof State) {
			State state = (State)value;
			label.setText(state.getLabel());
			label.setIcon(createIcon(state));
		} else {
			renderDefault("", label);
		}
	}

	/**
	 * Called once per State being rendered; the result goes straight onto the label and may be a
	 * shared instance.
	 */
	protected abstract Icon createIcon(State state);

}
