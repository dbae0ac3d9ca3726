package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.swing.listener.list.BlockSignalRefListModel;

/**
 * The sounds of the layout, kept current by their item events.
 */
public final class SoundListModel extends BlockSignalRefListModel {

	private static final long serialVersionUID = 1L;
}
