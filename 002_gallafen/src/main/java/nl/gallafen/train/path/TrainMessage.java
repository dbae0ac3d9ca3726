package nl.gallafen.train.path;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;

/**
 * Train update that leaves the reservation as it is and shows a message, given by its key, on the
 * train.
 */
public final class TrainMessage implements TrainUpdate {

    public static TrainMessage of(final MessageLevel level, final String key) {
        return new TrainMessage(StatusMessage.ofLevel(level, key));
    }

    private final StatusMessage message;

    private TrainMessage(final StatusMessage message) {
        this.message = message;
    }

    public StatusMessage getMessage() {
        return message;
    }

    @Override
    public Object apply(final Object state) {
        return state;
    }

    @Override
    public void update(final Train2 train) {
        train.setSignal(message);
    }
}
