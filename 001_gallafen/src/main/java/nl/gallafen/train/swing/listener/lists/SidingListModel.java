package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.SignalListModel;

/**
 * The sidings of the layout, kept current by their item events as the signals are.
 */
public final class SidingListModel extends SignalListModel {

	private static final long serialVersionUID = 1L;
}
