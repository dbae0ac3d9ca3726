package nl.gallafen.train.layout;

import nl.gallafen.train.model.Limits;

/**
 * A tile whose anchors and view limits come from the model it shows.
 */
public interface TileHolder {

    AnchorBase getAnchors();

    Limits getView();
}
