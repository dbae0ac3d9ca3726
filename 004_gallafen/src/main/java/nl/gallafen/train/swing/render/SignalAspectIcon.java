package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.icon.TrackIcon;

/**
 * Icon of a signal, for a table cell: a signal type changes the symbol drawn, an aspect the
 * lamps shown; any other value leaves the icon as it is.
 */
public final class SignalAspectIcon extends DelegateIcon {

	private final TrackIcon icon;

	public SignalAspectIcon() {
		this(new TrackIcon());
	}

	private SignalAspectIcon(TrackIcon icon) {
		super(icon);
		this.icon = icon;
	}

	public void setAspect(Object aspect) {
		if (aspect instanceof SymbolKind) {
			icon.setTrackType((SymbolKind) aspect);
		} else if (aspect instanceof SignalRules) {
			icon.setStyle((SignalRules) aspect);
		}
	}
}
