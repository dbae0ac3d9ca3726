package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.swing.listener.list.SignalItemListModel;

/**
 * The entry signals a lane side offers, kept current by the signal events of the item provider.
 */
public final class EntryListModel extends SignalItemListModel {

	private static final long serialVersionUID = 1L;
}
