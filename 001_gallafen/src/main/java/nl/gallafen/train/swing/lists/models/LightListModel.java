package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.swing.listener.list.LightPartListModel;

/**
 * The lights of the layout, kept current by their item events.
 */
public final class LightListModel extends LightPartListModel {

	private static final long serialVersionUID = 1L;
}
