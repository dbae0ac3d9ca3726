/*
 * Draws State icons for ElementRenderer from one TrackIcon. Its symbol kind starts at DE_HP0_1_2
 * and is changed with setAspect. createIcon only changes the option, so the aspect persists across
 * renders.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.TrackIcon;

public class SignalAspectRenderer extends ElementRenderer {

	private static final long serialVersionUID = -4194197006704943665L;
	
	/** Icon instance used to render labels. */
	private final TrackIcon icon = new TrackIcon(SymbolKind.DE_HP0_1_2);

	public SymbolKind getAspect() {
		return icon.getTrackType(); 
	}
	
	public void setAspect(SymbolKind aspect) {
		icon.setTrackType(aspect);
	}
	
	@Override
	protected Icon createIcon(State state) {
		icon.setOption(state);
		return icon;
	}
}
