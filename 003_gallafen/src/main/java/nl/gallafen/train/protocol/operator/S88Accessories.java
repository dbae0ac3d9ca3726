package nl.gallafen.train.protocol.operator;

import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * Map with S88 accessory contexts, indexed by port.
 */
public final class S88Accessories {

    public static final S88Accessories EMPTY = new S88Accessories(0, ImmutableList.<S88Accessory>empty());

    /**
     * Factory method
     * @param outputValue the default output value
     * @param items the accessory items
     * @return a s88 accessory map
     */
    public static S88Accessories of(final int outputValue, ImmutableList<S88Accessory> items) {
        // Only a zero default with no items shares the EMPTY instance; anything else gets a new
        // instance.
        if (outputValue == 0 && items.isEmpty()) {
            return EMPTY;
        }
        return new S88Accessories(outputValue, items);
    }

    private final int defaultOutput;
    private final ImmutableList<S88Accessory> accessories;

    private S88Accessories(final int outputValue, ImmutableList<S88Accessory> items) {
        this.defaultOutput = outputValue;
        this.accessories = items;
    }

    /** Gets the default output value */
    public int getDefaultOutput() {
        return defaultOutput;
    }

    /**
     * Gets the output value for the given S88 input port,
     * or the default value defined by {@link #getDefaultOutput()} if
     * there is none defined for that port.
     *
     * @param port the S88 port
     * @return the defined output for {@code port} or
     * the default output value
     */
    public int getOutputOrDefault(final int port) {
        final S88Accessory acc = getAccessory(port);
        if (acc != null) {
            final int value = acc.getPosition();
            // A position of zero or below means none is set and falls through to the default.
            if (value > 0) {
                return value;
            }
        }
        return defaultOutput;
    }

    /**
     * Gets the accessory for the given S88 input port if there is one.
     *
     * @param port the S88 port
     * @return the accessory, or {@code null}
     */
    public S88Accessory getAccessory(final int port) {
        // Accessories are looked up by list position, so index i must describe port i; ports
        // outside the list give null.
        return (port >= 0 && port < accessories.size() ? accessories.get(port) : null);
    }

    /**
     * Maps over all defined accessories.
     *
     * @param mapper the mapper function
     * @return mapped list
     */
    public <T extends Object> ImmutableList<T> mapAccessories(Function<? super S88Accessory,? extends T> mapper) {
        return accessories.map(mapper);
    }

    @Override
    public String toString() {
        return "Accessories=" + accessories;
    }
}
