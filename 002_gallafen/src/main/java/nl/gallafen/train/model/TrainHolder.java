package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.util.Grouping;

/**
 * Item that can be bound to a train controller.
 */
public interface TrainHolder extends Item {

    ControlType getControl();

    boolean isControlled();

    Controller getTrain();

    void setTrain(Controller train);

    Grouping getGrouping();

    void reset();

    void setPosition(TrackPosition position);

}
