package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.swing.items.model.ItemModel;
import nl.gallafen.train.swing.view.TrainView;

/**
 * List of the trains to choose from, limited to the ones its filter accepts.
 */
public class VehicleListModel extends ItemModel implements TrainView {

	private static final long serialVersionUID = 1L;
}
