package nl.gallafen.train.path;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ConnectionSet;

/**
 * Base class for access control of track elements.
 */
public class ElementControl implements ElementOps {
    private final TrainContext context;

    public ElementControl(TrainContext context) {
        this.context = context;
    }

    /**
     * @return The region this relates to.
     */
    public TrainContext getContext() {
        return context;
    }

    /**
     * @return The current train status.
     */
    public final DecoderSettings getTrain() {
        return context.getDecoderSettings();
    }

    /**
     * Whether a specific option is set.
     *
     * @param option the option to check for.
     * @return if the option was found.
     */
    public final boolean isEnabled(final ControlOption option) {
        return getTrain().getTimer().contains(option);
    }
    
    protected final void runLater(Runnable task)
    {
        getTrain().getLayout().execute(task);
    }
    
    protected final boolean isDriving()
    {
        return context.isPaused();
    }

    @Override
    public final synchronized void releaseConnected(final TrackElement device, final State state) {
        if (device.isSupported(state))
            device.switchTo(state);
    }

    @Override
    public final boolean allReady(final Iterable<AccessoryStep> options) {
        for (AccessoryStep option : options)
            if (!option.isOccupied())
                return false;
        return true;
    }

    @Override
    public final boolean tryReleaseAll(final Iterable<AccessoryStep> options) {
        return this.releaseAll(options, false);
    }
    
    @Override
    public final void setAccessoryAlways(final Iterable<AccessoryStep> options) {
        this.setAccessory(options, this.isEnabled(ControlOption.SET_ACCESSORY_ALWAYS));
    }
    
    @Override
    public final void setAccessory(final Iterable<AccessoryStep> options, final boolean active) 
    {
        options.forEach(option -> option.setReserved(active));
    }

    @Override
    public final synchronized void unlockAll(final Iterable<AccessoryStep> options)
    {
        options.forEach(option -> option.isBlocked());
    }

    @Override
    public final synchronized void deactivateAll(final Iterable<AccessoryStep> options)
    {
        options.forEach((option) -> {
            if (option.isBlocked()) {
                final TrackElement device = option.getAccessory();
                if (device.getHead() == RelayState.ACTIVE)
                    device.switchTo(RelayState.INACTIVE);
            }
        });
    }

    /**
     * Completely sets up the accessories for the specified direction
     * or clears it to the beginning.
     *
     * @param options the options to complete.
     * @param direction if the start is from the beginning.
     * @return if we managed to set all accessories.
     */
    public final synchronized boolean releaseAll(final Iterable<AccessoryStep> options,
                                                 final boolean direction)
    {
        final ConnectionSet done = ConnectionSet.create();
        // Process the options
        for (AccessoryStep option : options)
            if (option.setActive(direction))
                done.addFirst(option);
            else if (!containsElement(done, option.getAccessory())) {
                this.unlockAll(done);
                return false;
            }
        return true;
    }

    private static boolean containsElement(final Iterable<AccessoryStep> options, final TrackElement accessory) {
        for (AccessoryStep option : options)
            if (option.getAccessory() == accessory)
                return true;
        return false;
    }
}
