package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.StationView;

/**
 * List of the stations to choose from.
 */
public class StationModel extends ChoiceModel implements StationView {

	private static final long serialVersionUID = 1L;
}
