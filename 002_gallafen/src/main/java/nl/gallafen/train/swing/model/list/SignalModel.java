package nl.gallafen.train.swing.model.list;

/**
 * The signals an editor offers to choose from; the editor fills it from the signals of the layout
 * and empties it when it lets go of its item.
 */
public final class SignalModel extends ItemListModel {

	private static final long serialVersionUID = 1L;
}
