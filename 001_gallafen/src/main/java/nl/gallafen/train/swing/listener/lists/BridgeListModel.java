package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.RelayListModel;

/**
 * The bridges of the layout, kept current by their item events as the relays are.
 */
public final class BridgeListModel extends RelayListModel {

	private static final long serialVersionUID = 1L;
}
