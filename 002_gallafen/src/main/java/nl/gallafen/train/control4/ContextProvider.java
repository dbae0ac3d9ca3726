/*
 * Gives access to the track context, client controller and info server.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrainContext;

public interface ContextProvider {

   TrainContext getTrackInfo();

   ClientHandler getController();

   InfoServer getState();

}
