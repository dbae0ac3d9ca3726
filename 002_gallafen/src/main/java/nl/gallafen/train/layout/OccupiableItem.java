package nl.gallafen.train.layout;

import nl.gallafen.train.model.Turnout;

/**
 * A labelled board item that a lane can occupy: it is linked to the lane through a lane reference
 * and shows the lane's occupant; the lane is the model item linked under its points.
 */
public interface OccupiableItem extends MutableLabelStyle, Linkable2 {

    Turnout getOccupant();

    /**
     * Makes the lane the occupant, as shown by the label of this item.
     */
    void assignOccupant(Turnout occupant);

    /**
     * Links this item to the lane.
     */
    void setOccupant(Turnout occupant);

    boolean connect(LaneRef lane);

    LaneRef getLaneRef();
}
