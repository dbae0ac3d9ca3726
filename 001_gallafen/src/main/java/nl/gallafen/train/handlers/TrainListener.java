package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Item2;

/**
 * The owner of item handlers: it learns from which handler an item was added or removed, and
 * which handler's list was closed.
 */
public interface TrainListener
{
    void handleAdded(RouteOptions handler, Item2 item);

    void handleRemoved(RouteOptions handler, Item2 item);

    void handleClosed(RouteOptions handler);
}
