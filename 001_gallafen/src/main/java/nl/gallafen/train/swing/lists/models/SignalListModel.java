package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.swing.listener.list.SignalItemListModel;

/**
 * The signals of the layout, kept current by their item events.
 */
public final class SignalListModel extends SignalItemListModel {

	private static final long serialVersionUID = 1L;
}
