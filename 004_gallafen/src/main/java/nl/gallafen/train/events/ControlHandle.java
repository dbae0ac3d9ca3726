package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;

/**
 * A handle on a controlled locomotive and its item. Call reset when it is no longer needed.
 */
public interface ControlHandle {

    Locomotive2 getLocomotive();

    LayoutBlock getItem();

    void reset();

}
