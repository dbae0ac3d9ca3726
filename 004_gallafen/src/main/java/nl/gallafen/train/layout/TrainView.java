/*
 * Gives read access to a Layout, a ClientConnection and a TrainServer.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Layout;

public interface TrainView {

    Layout getTrain();

    ClientConnection getControl();

    TrainServer getLocation();
}
