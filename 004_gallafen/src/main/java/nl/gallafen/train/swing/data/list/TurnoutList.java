package nl.gallafen.train.swing.data.list;

/**
 * List of the turnouts to choose from.
 */
public class TurnoutList extends ItemList {

	private static final long serialVersionUID = 1L;
}
