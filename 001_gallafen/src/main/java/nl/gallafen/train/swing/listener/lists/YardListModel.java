package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.list.LightPartListModel;

/**
 * The yards of the layout, kept current by their item events.
 */
public final class YardListModel extends LightPartListModel {

	private static final long serialVersionUID = 1L;
}
