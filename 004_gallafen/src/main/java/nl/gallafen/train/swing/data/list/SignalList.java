package nl.gallafen.train.swing.data.list;

/**
 * List of the signals to choose from.
 */
public class SignalList extends ItemList {

	private static final long serialVersionUID = 1L;
}
