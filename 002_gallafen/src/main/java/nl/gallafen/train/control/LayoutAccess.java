/*
 * Declares the layout operations a controller calls. They fetch the current AccessoryStore or the
 * one for an Identifier, and set or clear directions and blocks at an address in a store. They
 * also apply ends, starts, detail and feedback part to a track element.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.TrackElement;

public interface LayoutAccess {

    AccessoryStore getLayout();

    AccessoryStore findLayout(Identifier item);

    /**
     * The flag is passed as the exclusive option by MirroringController.
     */
    void setDirection(AccessoryStore layout, int address, AccessoryColor color, boolean flag);

    void setAccessory(AccessoryStore layout, int address, Block block);

    /**
     * Takes the same store, address and color as setDirection, but without the flag.
     */
    void setSimpleDirection(AccessoryStore layout, int address, AccessoryColor color);

    void clearAccessory(AccessoryStore layout, int address, Block block);

    void applyEnds(TrackElement elem);

    void applyStarts(TrackElement item);

    void setElementDetail(TrackElement item, Address3 queue);

    void setElementPart(TrackElement item, FeedbackMode event);
}
