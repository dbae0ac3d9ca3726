package nl.gallafen.train.swing.item.model;

/**
 * List model of the wagons that can run in a train.
 */
public final class OptionList extends ElementList {

	private static final long serialVersionUID = 1L;
}
