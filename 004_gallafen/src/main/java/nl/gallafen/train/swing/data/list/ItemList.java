package nl.gallafen.train.swing.data.list;

import nl.gallafen.train.swing.view.AccessoryView;

/**
 * List of accessories of one kind to choose from, kept up to date as a view of the layout's
 * accessories.
 */
public class ItemList extends ItemListModel implements AccessoryView {

	private static final long serialVersionUID = 1L;
}
