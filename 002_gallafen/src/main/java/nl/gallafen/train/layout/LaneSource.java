/*
 * Makes getView return getSource(), so implementors only supply the DirectionStep.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.Limits;

/**
 * Source for DirectionItem
 */
public interface LaneSource extends ItemSource {

    @Override
    default Limits getView() {
        return getSource();
    }

    DirectionStep getSource();

}
