package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.list.BlockSignalRefListModel;

/**
 * The spurs of the layout, kept current by their item events.
 */
public final class SpurListModel extends BlockSignalRefListModel {

	private static final long serialVersionUID = 1L;
}
