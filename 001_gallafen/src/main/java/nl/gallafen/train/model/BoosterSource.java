package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The boosters of the layout as the views list them, and the listeners told of their changes.
 */
public interface BoosterSource extends ItemListSource<Listener> {
}
