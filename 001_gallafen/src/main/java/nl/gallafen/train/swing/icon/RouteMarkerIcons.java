package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.train.route.BlockMarker;

/**
 * Shows the start, finish or finish/start image of a route marker; a block without a marker
 * shows the empty icon of the size.
 */
public final class RouteMarkerIcons extends ValueIcon {
	// Icon style used by this class.
	private static final IconSize style = IconSize.SMALL;
	// References to the used icons.
	private static final Icon startIcon = ResourceIcon.create("route.start", style);
	private static final Icon finishIcon = ResourceIcon.create("route.finish", style);
	private static final Icon finishStartIcon = ResourceIcon.create("route.finish.start", style);

	public RouteMarkerIcons() {
		super(style.getIcon(), BlockMarker.class);
		setValue(BlockMarker.NONE);
	}

	/**
	 * Shows the image of the given marker from now on.
	 */
	public void apply(BlockMarker marker) {
		setValue(marker);
	}

	@Override
	protected Icon iconFor(Object value) {
		if (!(value instanceof BlockMarker)) {
			return null;
		}
		switch ((BlockMarker) value) {
		case START:
			return startIcon;
		case FINISH:
			return finishIcon;
		case FINISH_START:
			return finishStartIcon;
		default:
			return null;
		}
	}
}
