/*
 * A Controller and IoErrorListener that also exposes its ControllerDispatcher and takes a
 * Specifics listener.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.file.ControllerDispatcher;

public interface ControllerContext extends Controller, IoErrorListener {

    ControllerDispatcher getController();

    void setListener(Specifics listener);
}
