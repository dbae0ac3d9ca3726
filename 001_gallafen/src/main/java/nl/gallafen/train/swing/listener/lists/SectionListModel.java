package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.StationListModel;

/**
 * The sections of the layout, kept current by their item events as the stations are.
 */
public final class SectionListModel extends StationListModel {

	private static final long serialVersionUID = 1L;
}
