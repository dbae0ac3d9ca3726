package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;

/**
 * Table row for a controlled locomotive: the row item of Throttle, with the locomotive's handle
 * members. The block it stands in is getTrackItem, as getItem is the row item.
 */
public interface TrainEventListener extends Throttle {

    Locomotive2 getLocomotive();

    LayoutBlock getTrackItem();

    void release();

}
