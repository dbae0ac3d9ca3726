package nl.gallafen.train.accessory;

import java.util.Arrays;

import nl.gallafen.train.channel.Node;
import nl.gallafen.train.model.TurnoutFeedback;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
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

    /** The status bits the device reports */
    private long bits;

    /** Per channel: whether it is enabled */
    private boolean[] flags = new boolean[0];

    /** Per channel: the turnout feedback it reports, or null */
    private TurnoutFeedback[] feedbacks = new TurnoutFeedback[0];

    /** Per measuring point: the value it reports */
    private float[] values = new float[0];

    /** The nodes and bindings the device has reported */
    private final ObjectList nodes = ObjectList.empty();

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

    /**
     * Sets count bits of the status, starting at bit from, to the low bits of value.
     */
    protected final synchronized void setBits(final int from, final int count, final int value) {
        final long mask = ((1L << count) - 1) << from;
        bits = (bits & ~mask) | (((long) value << from) & mask);
    }

    /** Returns the status bits. */
    public final synchronized long getBits() {
        return bits;
    }

    protected final synchronized void setFlag(final int channel, final boolean enabled) {
        if (channel >= flags.length) {
            flags = Arrays.copyOf(flags, channel + 1);
        }
        flags[channel] = enabled;
    }

    /** Returns whether a channel is enabled. */
    public final synchronized boolean getFlag(final int channel) {
        return channel < flags.length && flags[channel];
    }

    /** Sets the turnout feedback a channel reports. */
    protected final synchronized void setFeedback(final int channel, final TurnoutFeedback feedback) {
        if (channel >= feedbacks.length) {
            feedbacks = Arrays.copyOf(feedbacks, channel + 1);
        }
        feedbacks[channel] = feedback;
    }

    /** Clears the turnout feedback of a channel. */
    protected final void clearFeedback(final int channel) {
        setFeedback(channel, null);
    }

    /** Returns the turnout feedback of a channel, or null. */
    public final synchronized TurnoutFeedback getFeedback(final int channel) {
        return channel < feedbacks.length ? feedbacks[channel] : null;
    }

    /** Sets the value a measuring point reports. */
    protected final synchronized void setValue(final int point, final float value) {
        if (point >= values.length) {
            final int old = values.length;
            values = Arrays.copyOf(values, point + 1);
            Arrays.fill(values, old, point, Float.NaN);
        }
        values[point] = value;
    }

    /** Returns the value of a measuring point; NaN when none was reported. */
    public final synchronized float getValue(final int point) {
        return point < values.length ? values[point] : Float.NaN;
    }

    /** Adds a node the device has reported. */
    protected final synchronized void addNode(final Node node) {
        nodes.add(node);
    }

    /** Adds the bindings the device has reported. */
    protected final synchronized void addNode(final ImmutableList bindings) {
        bindings.forEach(nodes::add);
    }
}
