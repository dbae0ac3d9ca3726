package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.TrackRouteView;

/**
 * List of the track routes to choose from.
 */
public class TrackrouteModel extends ChoiceModel implements TrackRouteView {

	private static final long serialVersionUID = 1L;
}
