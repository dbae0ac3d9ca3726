/*
 * A choice field listing every BlockMarker, each drawn with its icon through an ObjectIconRenderer
 * backed by RouteMarkerIcons. Clearing resets it to BlockMarker.NONE.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.render.ObjectIconRenderer;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.swing.icon.RouteMarkerIcons;

/**
 * ChoiceField for route marker types.
 */
public final class RouteMarkerSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public RouteMarkerSelector() {
		this("route.marker");
	}

	/**
	 * Create a selector.
	 */
	public RouteMarkerSelector(String labelText) {
		super(labelText, null);
		// Each selector builds its own RouteMarkerIcons and renderer instance.
		setItemRenderer(new ObjectIconRenderer(new RouteMarkerIcons()));
		setItems(BlockMarker.values());
	}

	@Override
	public void clearSelection() {
		setSelected(BlockMarker.NONE);
	}
}
