package nl.gallafen.train.selectrix;

import java.io.IOException;

/**
 * Base for a Selectrix interface with a single bus that is run from a thread of its own. The
 * subclass starts the link, ends its start-up, refreshes and closes it in its hooks, and passes
 * the channel values it reads on with updateChannel.
 */
public abstract class AbstractSelectrixBus extends nl.gallafen.train.accessory.selectrix.SelectrixBus {

    /**
     * Priority of the thread that runs the bus.
     */
    private final int threadPriority;

    /**
     * The longest time in milliseconds the bus takes to answer.
     */
    private final int maxBusDelay;

    /**
     * Create a bus of the given number of channels.
     */
    protected AbstractSelectrixBus(AbstractSelectrixSettings settings, int threadPriority, int maxBusDelay, int channels) {
        super(settings, 0, 0, channels);
        this.threadPriority = threadPriority;
        this.maxBusDelay = maxBusDelay;
    }

    /**
     * The state of the one bus of the interface.
     */
    protected final SelectrixBusState getBusState() {
        return getBusState(0);
    }

    @Override
    protected final SelectrixBusState getAccessoryBusState() {
        return getBusState();
    }

    @Override
    protected final SelectrixBusState getFeedbackBusState() {
        return getBusState();
    }

    /**
     * Passes a communication error on to the owning controller.
     */
    protected final void handleError(IOException ex) {
        getConfig().getErrorListener().onIoError(ex);
    }

    /**
     * Stores a channel value that was read from the bus and passes it on as feedback.
     */
    protected final void updateChannel(SelectrixBusState bus, int channel, int value) {
        dispatchToBus(bus, channel, value);
    }

    /**
     * Starts the link to the bus.
     */
    protected abstract void doStart();

    /**
     * Ends the start-up of the bus, once the accessories are set; feedback is read from then on.
     */
    protected abstract void doStop();

    /**
     * Brings the bus up to date again.
     */
    protected abstract void doUpdate();

    /**
     * Closes the bus.
     */
    protected void close() {
    }

    @Override
    protected final void onOpen() {
        doStart();
    }

    @Override
    protected final void enableFeedback() {
        doStop();
    }

    @Override
    protected final void onClose() {
        close();
    }

    @Override
    public void onReset() {
        doUpdate();
    }
}
