package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A value made of the values of the branches below it, in their order.
 */
public final class CompositeValue implements ControlValue {

    /**
     * Makes composite values.
     */
    public static final Factory FACTORY = new Factory();

    private final ImmutableList command;

    private CompositeValue(ImmutableList command) {
        this.command = command;
    }

    /**
     * The values this value is made of.
     */
    public ImmutableList getCommand() {
        return command;
    }

    /**
     * A composite value like this one, made of the given values.
     */
    public CompositeValue withCommand(ImmutableList command) {
        return new CompositeValue(command);
    }

    @Override
    public String toString() {
        return command.toString();
    }

    /**
     * Makes composite values.
     */
    public static final class Factory {

        private Factory() {
        }

        /**
         * A composite value made of the given values.
         */
        public CompositeValue create(ImmutableList command) {
            return new CompositeValue(command);
        }
    }
}
