package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.list.SignalItemListModel;

/**
 * The sidings of the layout, kept current by their item events.
 */
public final class SidingListModel extends SignalItemListModel {

	private static final long serialVersionUID = 1L;
}
