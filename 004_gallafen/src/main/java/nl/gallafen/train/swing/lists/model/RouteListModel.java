package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.swing.items.model.ChoiceModel;
import nl.gallafen.train.swing.view.RouteView;

/**
 * List of the routes to choose from.
 */
public class RouteListModel extends ChoiceModel implements RouteView {

	private static final long serialVersionUID = 1L;
}
