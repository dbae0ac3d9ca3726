package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * One entry of a state mapping: a state of an element and the messages, one per decoder output,
 * that put the element in that state. An output entry is one the user can switch to.
 */
public final class PortEntry {

    private final State state;
    private final boolean output;
    private final ImmutableList<MessageType> messages;
    private final String label;

    /**
     * An output entry switched by one message on the given port.
     */
    public PortEntry(State state, int port) {
        this(state, true, ImmutableList.of(MessageType.of(port)));
    }

    /**
     * An entry switched by one message per given port; it is an output entry when there is a
     * port.
     */
    public PortEntry(State state, int[] ports) {
        this(state, ports.length > 0, messagesFor(ports));
    }

    /**
     * An entry switched by one message on the output with the given index.
     */
    public PortEntry(State state, boolean output, int index) {
        this(state, output, ImmutableList.of(MessageType.of(index)));
    }

    /**
     * An entry without messages.
     */
    public PortEntry(State state, boolean output) {
        this(state, output, ImmutableList.empty());
    }

    private PortEntry(State state, boolean output, ImmutableList<MessageType> messages) {
        this(state, output, null, messages);
    }

    /**
     * An entry with the label the user gave its state (null for none) and its messages, as the
     * layout protocol carries it.
     */
    public PortEntry(State state, boolean output, String label, ImmutableList<MessageType> messages) {
        this.state = state;
        this.output = output;
        this.label = label;
        this.messages = messages;
    }

    /**
     * The entry of the same state and label without messages: no output switches it any more.
     */
    public PortEntry cleared() {
        return new PortEntry(state, false, label, ImmutableList.empty());
    }

    private static ImmutableList<MessageType> messagesFor(int[] ports) {
        final MessageType[] result = new MessageType[ports.length];
        for (int i = 0; i < ports.length; i++) {
            result[i] = MessageType.of(ports[i]);
        }
        return ImmutableList.copyOf(result);
    }

    public State getState() {
        return state;
    }

    /**
     * @return true when the state of this entry is the given state (such as a block aspect), or
     *         counts as it
     */
    public boolean appliesTo(State other) {
        return state.matches(other);
    }

    /**
     * The state as the given state class; a state of another class throws ClassCastException.
     */
    public <T extends State> T getStateAs(Class<T> type) {
        return type.cast(state);
    }

    /**
     * The label the user gave the state, null for none.
     */
    public String getLabel() {
        return label;
    }

    public boolean isOutput() {
        return output;
    }

    public ImmutableList<MessageType> getMessages() {
        return messages;
    }

    public int getMessageCount() {
        return messages.size();
    }

    /**
     * The messages of this entry, in output order, each read against the feedback modes.
     */
    public java.util.List<Output> entries() {
        final java.util.List<Output> result = new java.util.ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            result.add(new Output(messages.get(i)));
        }
        return result;
    }

    /**
     * A message of an entry as seen by a feedback mode: the mode's address space splits the
     * output into the place of the address in the element's address chain and the value sent on
     * that address.
     */
    public static final class Output {

        private final MessageType message;

        Output(MessageType message) {
            this.message = message;
        }

        public MessageType getMessage() {
            return message;
        }

        /**
         * @return the place, in the element's address chain, of the address that carries the
         *         output for the feedback mode with the given index; 0 when the mode has no
         *         address space
         */
        public int getPosition(int modeIndex) {
            final int space = FeedbackMode.values()[modeIndex].getAddressSpace();
            return space > 0 ? message.getOutput() / space : 0;
        }

        /**
         * @return the value sent on that address for the feedback mode with the given index; the
         *         output itself when the mode has no address space
         */
        public int getValue(int modeIndex) {
            final int space = FeedbackMode.values()[modeIndex].getAddressSpace();
            return space > 0 ? message.getOutput() % space : message.getOutput();
        }
    }

    /**
     * The message that switches the output pair of the address at the given place of the element's
     * address chain to the colour: two outputs per address, the odd one red. It is the reverse
     * of {@link #mapAddress(Address3)}.
     */
    public static MessageType messageFor(int position, AccessoryColor color) {
        return MessageType.of(position * 2 + (color.isRed() ? 1 : 0));
    }

    /**
     * The addresses, with their colours, that the messages of this entry switch, in message order:
     * an output divided by two is the place of the address in the chain, and an odd output is
     * red. An output past the end of the chain adds no address.
     */
    public Address3 mapAddress(Address3 chain) {
        Address3 result = null;
        for (int i = messages.size() - 1; i >= 0; i--) {
            final int output = messages.get(i).getOutput();
            final Address address = chain.get(output / 2);
            if (address != null) {
                result = Address3.of(Address.of(address.getNumber(), AccessoryColor.ofRedFlag((output & 1) == 1)), result);
            }
        }
        return result;
    }

    public MessageType getMessage(int index) {
        return messages.get(index);
    }

    public boolean hasMessage(MessageType message) {
        return messages.contains(message);
    }

    /**
     * @return the output of the first message, or -1 when there is none
     */
    public int getPort() {
        return messages.isEmpty() ? -1 : messages.get(0).getOutput();
    }

    @Override
    public String toString() {
        return (label != null ? label + " " : "") + state + " " + messages;
    }
}
