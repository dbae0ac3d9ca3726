/*
 * Turns accessory controller callbacks into calls on the base controller and, where there is an
 * info server with open connections, forwards matching events to its dispatcher. Property changes
 * are broadcast only when applyInfo reports that the info was applied. Start and finish fire local
 * accessory events first and broadcast afterwards.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AttributeValue;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementValue;
import nl.gallafen.train.decoding.ChangeKind;

/**
 * Accessory controller with dispatcher support
 * 
 *
 */
public final class TrainEventDispatcher extends AbstractAccessoryController {

    /**
     * Creates a new accessory controller with dispatcher support.
     * 
     * @param instanceProvider Provider for item instances.
     */
    public TrainEventDispatcher(ContextProvider instanceProvider) {
        super(instanceProvider);
    }

    @Override
    public void onInfoChanged(VehicleType2 entityType, MeasurementValue info) {
        // Nothing is sent when applyInfo returns false, so clients see only applied changes.
        if (applyInfo(entityType, info)) {
            InfoServer infoServer = getInfoServer();
            if (infoServer != null && infoServer.hasConnections()) {
                infoServer
                    .getDispatcher().sendPropertyEvent(
                        ChangeKind.PROPERTY_CHANGED,
                        entityType,
                        info);
            }
        }
    }

    @Override
    public void onConfigure(Measurement accessory) {
        configure(accessory);
    }

    @Override
    public void onProgress(Measurement accessory, float length, String touch) {
        changeText(accessory, length, touch);
    }

    @Override
    public void onStop(Measurement accessory) {
        stop(accessory);
    }

    @Override
    public void onStart(Measurement accessory) {
        InfoServer infoServer;

        // Local listeners get the accessory-removed event whether or not any client is connected.
        fireAccessoryRemoved(accessory);
        infoServer = getInfoServer();
        if (infoServer != null
            && infoServer.hasConnections()) {

            // A START event carries no arguments, so an empty array is sent.
            infoServer.getDispatcher().sendEvent(
                accessory,
                ChangeKind.START,
                new Object[0]);
        }
    }

    @Override
    public void onFinish(Measurement accessory,
        AttributeValue info) {

        // The change is fired locally first; the FINISH event then carries the same info object to
        // connected clients.
        fireAccessoryChanged(accessory, info);
        InfoServer infoServer = getInfoServer();
        if (infoServer != null
            && infoServer.hasConnections()) {

            infoServer.getDispatcher().sendEvent(
                accessory,
                ChangeKind.FINISH,
                info);
        }
    }
}
