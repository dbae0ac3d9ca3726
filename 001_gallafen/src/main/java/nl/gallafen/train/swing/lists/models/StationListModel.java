package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.swing.listener.list.JunctionItemListModel;

/**
 * The stations of the layout, kept current by their item events.
 */
public final class StationListModel extends JunctionItemListModel {

	private static final long serialVersionUID = 1L;
}
