package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.swing.icon.SignalIcon;

/**
 * Icon of the kind of a relay, for a table cell.
 */
public final class RelayIcon extends DelegateIcon {

	private final SignalIcon icon;

	public RelayIcon() {
		this(new SignalIcon());
	}

	private RelayIcon(SignalIcon icon) {
		super(icon);
		this.icon = icon;
	}

	public void setSignal(RelayType type) {
		icon.setPosition(type);
	}
}
