package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.LightListModel;

/**
 * The yards of the layout, kept current by their item events as the lights are.
 */
public final class YardListModel extends LightListModel {

	private static final long serialVersionUID = 1L;
}
