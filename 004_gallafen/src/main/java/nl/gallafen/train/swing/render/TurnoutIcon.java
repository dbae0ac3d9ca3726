package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.icon.SectionIcon;

/**
 * Icon of the shape of a turnout, for a table cell.
 */
public final class TurnoutIcon extends DelegateIcon {

	private final SectionIcon icon;

	public TurnoutIcon() {
		this(new SectionIcon(TurnoutShape.NONE));
	}

	private TurnoutIcon(SectionIcon icon) {
		super(icon);
		this.icon = icon;
	}

	public void setState(TurnoutShape shape) {
		icon.setKind(shape);
	}
}
