/*
 * Immutable value for one S88 accessory: index, output, position, handler, kind and description.
 * S88Accessories looks these up by port and takes getPosition in place of its default output when
 * it is above zero.
 */
package nl.gallafen.train.protocol.operator;

/**
 * Accessory context for S88.
 */
public final class S88Accessory {

    private final int index;
    private final int output;
    private final int position;
    private final AccessoryHandler handler;
    private final Operator kind;
    private final String description;

    /** Constructor */
    public S88Accessory(
            final int index,
            final int output,
            final int position,
            final AccessoryHandler handler,
            final Operator kind,
            final String description) {
        this.index = index;
        this.output = output;
        this.position = position;
        this.handler = handler;
        this.kind = kind;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public int getOutput() {
        return output;
    }

    /**
     * The position used instead of the default output when it is greater than {@code 0}.
     */
    public int getPosition() {
        return position;
    }

    public Operator getKind() {
        return kind;
    }

    public AccessoryHandler getHandler() {
        return handler;
    }

    public boolean hasDescription() {
        return !description.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Hashes on index alone. This agrees with equals, because equal accessories always share an
     * index; accessories that differ only in other fields land in the same bucket.
     */
    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return sameAs(((S88Accessory)obj));
    }

    /**
     * Compares handler and kind by identity and description by value. other must be non-null.
     * description must be non-null on both sides, because it is dereferenced here and in
     * hasDescription.
     */
    public boolean sameAs(S88Accessory other) {
        return (index == other.index
             && output == other.output
             && position == other.position
             && handler == other.handler
             && kind == other.kind
             && description.equals(other.description));
    }

    @Override
    public String toString() {
        // handler must be non-null here, since its name is read. position and kind do not appear
        // in the text.
        return "Accessory index=" + index + ", output=" + output + ", handler=" + handler.getName() + ", description=" + description;
    }
}
