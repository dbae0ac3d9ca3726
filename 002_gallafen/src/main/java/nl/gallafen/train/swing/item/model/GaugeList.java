package nl.gallafen.train.swing.item.model;

/**
 * List model of the trains the train editor offers.
 */
public final class GaugeList extends ElementList {

	private static final long serialVersionUID = 1L;
}
