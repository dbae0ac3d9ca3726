package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrainGroup;

/**
 * A board item that is part of a block: it tells the trains standing on it and shows their label
 * in its own style.
 */
public interface BlockPart extends MutableLabelStyle {

    TrainGroup getTrainAt();
}
