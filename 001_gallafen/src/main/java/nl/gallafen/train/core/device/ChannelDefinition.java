package nl.gallafen.train.core.device;

/**
 * A column of the device table: the attribute of the devices it shows, the type of its values and
 * the least width it is given, 0 for none.
 */
public class ChannelDefinition {

    private final String key;
    private final Class valueClass;
    private final int minWidth;

    public ChannelDefinition(String key, Class valueClass, int minWidth) {
        this.key = key;
        this.valueClass = valueClass;
        this.minWidth = minWidth;
    }

    /**
     * The name of the device attribute the column shows.
     */
    public final String getKey() {
        return key;
    }

    /**
     * The message key of the column heading, beside that of the channels column.
     */
    public final String getLabelKey() {
        return "interface.device." + key;
    }

    public final Class getValueClass() {
        return valueClass;
    }

    public final int getMinWidth() {
        return minWidth;
    }
}
