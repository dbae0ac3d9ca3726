/*
 * Supplies ElementRenderer with turnout icons from one SectionIcon. The turnout shape starts at
 * NONE and is set with setState; createIcon changes only the icon's option for each State.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.icon.SectionIcon;

public class TurnoutIconRenderer extends ElementRenderer {

	private static final long serialVersionUID = -7746155694030893229L;

	private final SectionIcon icon = new SectionIcon(TurnoutShape.NONE);

	public TurnoutShape getState() {
		return icon.getKind();
	}
	
	public void setState(TurnoutShape state) {
		icon.setKind(state);
	}
	
	@Override
	protected Icon createIcon(State state) {
		icon.setOption(state);
		return icon;
	}
}
