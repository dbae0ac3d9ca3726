package nl.gallafen.train.accessory;

import nl.gallafen.util.Progress;

/**
 * Base for the driver of a device that is set up once when the model is loaded. It receives the
 * changes of the model as an adapter; the subclass sets the device up in {@link #initialize()},
 * reporting its progress, and stops it in {@link #stop()}.
 */
public abstract class AbstractDeviceDriver extends ModelAdapter {

    /** The definition of the device */
    private final Session2 factory;

    private volatile boolean loaded;

    protected AbstractDeviceDriver(final Session2 factory) {
        this.factory = factory;
    }

    public final Session2 getFactory() {
        return factory;
    }

    /**
     * Shows how far the set-up has come, in percent.
     */
    protected final void setProgress(final int percent) {
        factory.getContext().setProgress(Progress.ofPercent(percent));
    }

    /**
     * Marks the set-up as done and clears the progress.
     */
    protected final void complete() {
        loaded = true;
        factory.getContext().setProgress(Progress.NONE);
    }

    /**
     * Sets the text that describes the device, such as its name and version.
     */
    protected final void setLabel(final String label) {
        factory.getContext().setDescription(label);
    }

    /** Called when the model stops; stops the communication */
    protected void stop() {
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onStop() {
        loaded = false;
        stop();
    }
}
