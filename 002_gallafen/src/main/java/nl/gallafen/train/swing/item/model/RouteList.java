package nl.gallafen.train.swing.item.model;

/**
 * List model of the blocks the train editor offers.
 */
public final class RouteList extends ElementList {

	private static final long serialVersionUID = 1L;
}
