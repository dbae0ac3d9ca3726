package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.IntersectionListModel;

/**
 * The depot entries of the layout, kept current by their item events as the intersections are.
 */
public final class ItemListModel extends IntersectionListModel {

	private static final long serialVersionUID = 1L;
}
