package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * Wraps an element type and its port entries; the output subset and the output count are computed
 * once at construction.
 */
public final class StateMapping implements Iterable<PortEntry> {

    /** The element type. */
    private final ElementType type;
    
    /** The states. */
    private final ImmutableList<PortEntry> states;
    
    /** The output states. */
    private final ImmutableList<PortEntry> outputStates;
    
    /** The output count. */
    private final int outputCount;

    /**
     * Creates a state mapping.
     *
     * @param type the type
     * @param support the support
     * @return the state mapping
     */
    public static StateMapping create(ElementType type, ImmutableList<PortEntry> support) {
        return new StateMapping(type, support);
    }

    /**
     * Instantiates a new state mapping.
     *
     * @param type the type
     * @param support the support
     */
    private StateMapping(ElementType type, ImmutableList<PortEntry> support) {
        this.type = type;
        this.states = support;
        this.outputStates = support.filter(PortEntry::isOutput);
        // One more than the highest output index over all messages of output entries, so 0 when
        // there are no output messages; outputs 0 and 3 give 4.
        this.outputCount = computeOutputCount() + 1;
    }

    /**
     * Compute output count.
     *
     * @return the highest output index, or -1
     */
    private int computeOutputCount() {
        int max = -1;
        for(PortEntry entry : this.outputStates) {
            for ( MessageType message : entry.getMessages()) {
                int output = message.getOutput();
                if (output > max) {
                    max = output;
                }
            }
                
        }
        return max;
    }

    /**
     * Type.
     *
     * @return the element type
     */
    public ElementType getType() {
        return this.type;
    }

    /**
     * Output count.
     *
     * @return the highest output index plus one
     */
    public int getOutputCount() {
        return this.outputCount;
    }

    /**
     * State mapping class.
     *
     * @return the class of the mapped states.
     */
    public Class<? extends State> getStateClass() {
        // An empty mapping reports AccessoryState2; otherwise the class of the first entry's state
        // is used.
        return this.states.isEmpty() ? AccessoryState2.class : this.states.getFirst().getState().getClass();
    }

    /**
     * Iterator.
     *
     * @return the iterator
     */
    @Override
    public Iterator<PortEntry> iterator() {
        return this.states.iterator();
    }

    /**
     * For each.
     *
     * @param action Action
     */
    @Override
    public void forEach(Consumer<? super PortEntry> action) {
        this.states.forEach(action);
    }

    /**
     * For each output.
     *
     * @param action Action
     */
    public void forEachOutput(Consumer<? super PortEntry> action) {
        this.outputStates.forEach(action);
    }

    /**
     * State mappings.
     * 
     * @return the states
     */
    public ImmutableList<PortEntry> getStates() {
        return this.states;
    }

    /**
     * State count.
     * 
     * @return the number of states
     */
    public int getStateCount() {
        return this.states.size();
    }

    /**
     * State mapping output count.
     *
     * @return the number of outputs 
     */
    public int getOutputStateCount() {
        return this.outputStates.size();
    }
    
    /**
     * Output states.
     * 
     * @return the states
     */
    public ImmutableList<PortEntry> getOutputStates() {
        return this.outputStates;
    }

    /**
     * Has inputs only states.
     *
     * @return the if inputs only states are defined
     */
    public boolean hasInputOnlyStates() {
        // True when at least one entry is not an output.
        return this.outputStates.size() < this.states.size();
    }

    /**
     * Maps.
     *
     * @param <T> the generic type
     * @param targetType the target type
     * @return the immutable list
     */
    @SuppressWarnings("unchecked")
    public <T extends State> ImmutableList<T> map(Class<T> targetType) {
        return ImmutableList.mapCollection(this.states, entry ->((PortEntry) entry).getStateAs(targetType));
    }
    
    /**
     * Maps the output states.
     *
     * @param <T> the generic type
     * @param targetType the target type
     * @return the immutable list
     */
    @SuppressWarnings("unchecked")
    public <T extends State> ImmutableList<T> mapOutputs(Class<T> targetType) {
        return ImmutableList.mapCollection(this.outputStates, entry ->((PortEntry) entry).getStateAs(targetType));
    }
    
    /**
     * Has state messages only.
     *
     * @return true if output states use different first messages, or a single output state has messages
     */
    public boolean hasStateMessagesOnly() {
        // Only output entries with at least one message are counted. Any difference among their
        // first messages returns true at once; otherwise true only if exactly one such entry
        // exists.
        int buttons = 0;
        MessageType firstMessage = null;
        for(PortEntry entry : this.states) {
            if (entry.isOutput() && entry.getMessageCount() > 0) {
                MessageType value = entry.getMessage(0);
                if (firstMessage == null) {
                    firstMessage = value;
                } else if (!firstMessage.equals(value)) {
                    return true;
                }
                buttons++;
            }
        }
        // Several outputs with the same first message, or none at all, give false.
        return buttons == 1;
    }

    /**
     * Gets the at.
     *
     * @param msgIndex the msg index
     * @return the at
     */
    public PortEntry getEntry(int msgIndex) {
        return this.states.get(msgIndex);
    }

    /**
     * Gets the at.
     *
     * @param state the state
     * @return the at
     */
    public PortEntry findEntry(State state) {
        return this.states.findFirst(entry -> entry.getState().equals(state));
    }
    
    /**
     * Gets state index.
     *
     * @param <T> the generic type
     * @param state the state
     * @return the at
     */
    public <T extends State> int indexOf(T state) {
        return this.states.indexWhere(entry -> entry.getState().equals(state));
    }
    
    /**
     * Gets the at.
     *
     * @param block the block
     * @return the state
     */
    public State stateFor(Block block) {
        PortEntry mapping = this.states.findFirst(entry -> entry.appliesTo(block));
        return mapping != null ? mapping.getState() : AccessoryState2.NONE;
    }

    /**
     * Find.
     *
     * @param state the state
     * @return the mapping
     */
    public PortEntry findOutputEntry(State state) {
        // Only output entries are searched, unlike findEntry, which searches all entries.
        return this.outputStates.findBy(PortEntry::getState, state);
    }

    /**
     * Has messages.
     *
     * @return true, if messages are defined
     */
    public boolean hasMessages() {
        return !this.outputStates.isEmpty();
    }

    /**
     * Find.
     *
     * @param state the state
     * @return true, if an output entry has the state
     */
    public boolean hasOutputState(State state) {
        return this.outputStates.anyMatch(entry -> entry.getState().equals(state));
    }

    /**
     * State match.
     *
     * @param <T> the generic type
     * @param defaultValue the default value
     * @param message the message
     * @return the t
     */
    public <T extends State> State match(T defaultValue, MessageType message) {
        // Resolves the state for a message: a single match wins outright.
        ImmutableList<PortEntry> result = this.states.filter(entry -> entry.hasMessage(message));
        int count = result.size();
        if (count > 0) {
            PortEntry first = result.getFirst();
            if (count == 1) {
                return first.getState();
            }
            PortEntry second = result.get(1);
            // Two matches with identical message lists are ambiguous; the default is preferred
            // when it is the second, else the first is taken.
            if (count == 2 && first.getMessages().sameElements(second.getMessages())) {
                return second.getState().equals(defaultValue) ? second.getState() : first.getState();
            }
            // Otherwise the matches are narrowed by each message of the default's entry, and the
            // first message that leaves exactly one match decides.
            int defaultIndex = this.indexOf(defaultValue);
            if (defaultIndex >= 0) {
                for(MessageType id : this.getEntry(defaultIndex).getMessages()) {
                    ImmutableList<PortEntry> matches = result.filter(entry -> entry.hasMessage(id));
                    if (matches.size() == 1) {
                        return matches.getFirst().getState();
                    }
                }
            }
        }
        // No match, or no unique narrowing, gives AccessoryState2.NO.
        return AccessoryState2.NO;
    }


    /**
     * From message ID.
     *
     * @param port the message ID
     * @return the mapping
     */
    public PortEntry findByMessageId(int port) {
        return this.states.findFirst(entry -> entry.getPort() == port);
    }

    /**
     * Entry for port.
     *
     * @param port the port
     * @param defaultValue the default value
     * @return the entry for the requested state and port, or if if not available: either null, or the first entry for the port
     */
    public PortEntry entryForPort(int port, State defaultValue) {
        // Exact state match on the port wins; otherwise the first entry seen for the port, or null
        // when the port has none.
        PortEntry defaultMapping = null;
        for (PortEntry entry : this.states) {
            if(entry.getPort()==port) {
                if (entry.getState().equals(defaultValue)) {
                    return entry;
                }
                if (defaultMapping == null) {
                    defaultMapping = entry;
                }
            }
        }
        return defaultMapping;
    }
 
    /**
     * Hash code.
     *
     * @return the int
     */
    @Override
    public int hashCode() {
        // Hash and equality depend only on the entries, not on the type, so two mappings of
        // different types with the same entries are equal.
        return this.states.hashCode();
    }

    /**
     * Equals.
     *
     * @param obj the obj
     * @return true, if successful
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StateMapping other = (StateMapping)obj;
        return this.states.sameElements(other.states);
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        return "State mapping: type=" + this.type + ", outputCount" + this.outputCount + " : " + this.states;
    }
    
}
