package nl.gallafen.train.swing.list;

/**
 * The list model of the items an editor shows, whose rows follow the items the editor adds,
 * changes and removes.
 */
public class EditableItemListModel extends ItemListModel {
	private static final long serialVersionUID = 1L;
}
