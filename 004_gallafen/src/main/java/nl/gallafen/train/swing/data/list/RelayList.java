package nl.gallafen.train.swing.data.list;

/**
 * List of the relays to choose from.
 */
public class RelayList extends ItemList {

	private static final long serialVersionUID = 1L;
}
