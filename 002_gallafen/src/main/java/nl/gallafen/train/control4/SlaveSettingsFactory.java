package nl.gallafen.train.control4;

import nl.gallafen.train.model.AttributeValue;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementValue;
import nl.gallafen.train.decoding.ChangeKind;

/**
 * Accessory controller of a slave instance. Property changes are requested from the master; the
 * measurement events are handled locally, as a slave serves no clients of its own.
 */
public final class SlaveSettingsFactory extends AbstractAccessoryController {

    public SlaveSettingsFactory(ContextProvider instanceProvider) {
        super(instanceProvider);
    }

    @Override
    public void onInfoChanged(VehicleType2 entityType, MeasurementValue info) {
        ClientHandler gateway = getTrainSettings();
        // A value the server sends is kept; only the client's own change is requested from it.
        if (gateway != null && gateway.isReading()) {
            applyInfo(entityType, info);
        }
        else if (gateway != null) {
            gateway.getDispatcher().sendPropertyEvent(ChangeKind.SET_PROPERTY, entityType, info);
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
        fireAccessoryRemoved(accessory);
    }

    @Override
    public void onFinish(Measurement accessory, AttributeValue info) {
        fireAccessoryChanged(accessory, info);
    }
}
