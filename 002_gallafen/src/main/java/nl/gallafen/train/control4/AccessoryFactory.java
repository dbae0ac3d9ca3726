/*
 * Creates controllers as EmptyPanel instances and turns accessory, aspect and feedback
 * notifications into dispatcher messages of the matching ChangeKind. The messages go through the
 * client handler returned by getTrainSettings, and each one is dropped when there is none. The
 * detach, release and terminal index notifications do nothing.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.EmptyPanel;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.decoding.ChangeKind;

public final class AccessoryFactory extends Interfaces {

    // Public constructors -------------------------------------------------------------------------

    /**
     * Constructs an instance for the specified context
     * @param context the parent context
     */
    public AccessoryFactory(ContextProvider context) {
      super(context);
    }


    @Override
    public Controller createTrain(String name, String description, ControllerType controllerType, boolean memory) {
        // Every controller this factory creates is an EmptyPanel with the given name, description,
        // type and memory flag.
        return new EmptyPanel(name, description, controllerType, memory);
    }

    @Override
    public void notifyConnected(AccessoryStore accessories, int bus, AccessoryColor accessory, boolean isOn) {
        // With no client handler the change is not sent anywhere.
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            gateway.getDispatcher().sendAccessoryItem(accessories, ChangeKind.SET_ACCESSORY, bus, accessory, isOn);
        }
    }

    @Override
    public void notifyAttached(AccessoryStore accessories, int bus, Block signal) {
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            gateway.getDispatcher().sendAccessoryIndexed(accessories, ChangeKind.SET_ASPECT, bus, signal);
        }
    }

    /**
     * Detaching an accessory sends nothing, unlike connecting one.
     */
    @Override
    public void notifyDetached(AccessoryStore accessories, int bus, AccessoryColor accessory) {
    }

    @Override
    public void notifyReleased(AccessoryStore accessories, int bus, Block signal) {
    }


    @Override
    public void notifyTerminal(FeedbackGrid trappings, int bus, TimedState terminal) {
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            // The two trailing arguments are passed as null for a single feedback item.
            gateway.getDispatcher().sendFeedbackItem(trappings, ChangeKind.SET_FEEDBACK, bus, terminal, null, null);
        }
    }

    @Override
    public void notifyTerminalIndex(FeedbackGrid trappings, int bus) {
    }
}
