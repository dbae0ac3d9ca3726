package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.list.SignalBoxItemListModel;

/**
 * The signal boxes of the layout, kept current by their item events.
 */
public final class SignalBoxListModel extends SignalBoxItemListModel {

	private static final long serialVersionUID = 1L;
}
