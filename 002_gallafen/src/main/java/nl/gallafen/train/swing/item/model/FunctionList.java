package nl.gallafen.train.swing.item.model;

/**
 * List model of the locomotives that can drive a train.
 */
public final class FunctionList extends ElementList {

	private static final long serialVersionUID = 1L;
}
