package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ImmutableList;

/**
 * The trains of the layout as the views list them: the commands they offer, and the listeners
 * told of their changes.
 */
public interface TrainSource {

    /**
     * The trains of the layout.
     */
    ImmutableList getItems();

    /**
     * The commands the trains of the layout offer.
     */
    ImmutableList getTrainCommands();

    /**
     * Adds a listener told when a train is added, removed or changed; a feedback listener is told
     * of the commands instead.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);
}
