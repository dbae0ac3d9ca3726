package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ImmutableList;

/**
 * The trains of the layout as the views list them: the commands they offer, and the listeners
 * told of their changes.
 */
public interface TrainSource {

    /**
     * The source of a layout that holds no trains: it offers no commands and has no changes to
     * tell.
     */
    TrainSource NONE = new TrainSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public ImmutableList getTrainCommands() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(Listener listener) {
        }

        @Override
        public void removeListener(Listener listener) {
        }
    };

    /**
     * The trains of the layout.
     */
    ImmutableList getItems();

    /**
     * The commands the trains of the layout offer.
     */
    ImmutableList getTrainCommands();

    /**
     * Adds a listener told when a train is added or changed.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);
}
