package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.lists.models.SoundListModel;

/**
 * The spurs of the layout, kept current by their item events as the sounds are.
 */
public final class SpurListModel extends SoundListModel {

	private static final long serialVersionUID = 1L;
}
