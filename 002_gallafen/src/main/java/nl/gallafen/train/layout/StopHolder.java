package nl.gallafen.train.layout;

import nl.gallafen.train.model.RailItem;

/**
 * A labelled board item that holds a stop.
 */
public interface StopHolder extends MutableLabelStyle, StopDetacher {

    RailItem getStop();

    void setStop(RailItem stop);
}
