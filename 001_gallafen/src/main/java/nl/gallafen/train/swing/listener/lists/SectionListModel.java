package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.list.JunctionItemListModel;

/**
 * The sections of the layout, kept current by their item events.
 */
public final class SectionListModel extends JunctionItemListModel {

	private static final long serialVersionUID = 1L;
}
