package nl.gallafen.train.swing.item.model;

/**
 * List model of the train types the train editor offers.
 */
public final class TypeList extends ElementList {

	private static final long serialVersionUID = 1L;
}
