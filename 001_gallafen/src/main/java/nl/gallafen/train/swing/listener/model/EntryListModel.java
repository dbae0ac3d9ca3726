package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.swing.lists.models.SignalListModel;

/**
 * The entry signals a lane side offers, kept current by the signal events of the item provider.
 */
public final class EntryListModel extends SignalListModel {

	private static final long serialVersionUID = 1L;
}
