package nl.gallafen.train.events;

import nl.gallafen.train.listener2.Listener;

/**
 * A listener that keeps the table model of an item table in step with the list it shows.
 */
public interface TableEventListener extends Listener {
}
