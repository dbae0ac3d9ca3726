package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.swing.listener.model.ListSelection;

/**
 * A plain list of items for a list control, filled by its owner rather than by item events.
 */
public final class LightList extends ListSelection {

	private static final long serialVersionUID = 1L;
}
