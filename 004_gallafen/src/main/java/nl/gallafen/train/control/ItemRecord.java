package nl.gallafen.train.control;

/**
 * A keyed entry with a control state and a command source.
 * 
 */
public final class ItemRecord {
    /**
     * The key and value are fixed at creation; only the state and source may change, under the
     * instance lock.
     */
    private final Integer key;
    private final Object value;
    private ControlState state;
    private CommandSource source;

    /**
     * Creates a new instance of this class.
     * 
     * @param address
     *            the key
     * @param category
     *            the value
     * @param state
     *            control state
     * @param source
     *            the command source
     */
    public static final ItemRecord of(int address, Object category, ControlState state, CommandSource source) {
        return new ItemRecord(address, category, state, source);
    }
 
    
    /**
     * Boxed overload: the key is stored as given, with no check for null.
     */
    public static final ItemRecord of(Integer address, Object category, ControlState state, CommandSource source) {
        return new ItemRecord(address, category, state, source);
    }
 
    /**
     * Creates a new instance of this class.
     * 
     * @param address
     *            the key
     * @param category
     *            the value
     * @param state
     *            control state
     * @param source
     *            the command source
     */
    private ItemRecord(Integer address, Object category, ControlState state, CommandSource source) {
        this.key = address;
        this.value = category;
        this.state = state;
        this.source = source;
    }

    /**
     * Returns the key.
     * 
     * @return the key
     */
    public Integer getKey() {
        return key;
    }

    /**
     * Returns the value.
     * 
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the state of this record.
     * 
     * @return {@code IN_CONTROL} or {@code IN_VIEW} or {@code NONE}
     */
    public synchronized ControlState getState() {
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            {@code IN_CONTROL} or {@code IN_VIEW} or {@code NONE}
     */
    public synchronized void setState(ControlState state) {
        this.state = state;
    }

    /**
     * Returns the source.
     * 
     * @return the {@code CommandSource}
     */
    public synchronized CommandSource getSource() {
        return source;
    }

    /**
     * Sets the source.
     * 
     * @param source
     *            the {@code CommandSource}
     */
    public synchronized void setSource(CommandSource source) {
        this.source = source;
    }
    
    /**
     * Hashes on the key alone, which stays consistent with equals because equal records always
     * have equal keys. A null key fails here with a NullPointerException.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ItemRecord that = (ItemRecord)obj;
        // Equality also compares the mutable state and source, so a record can stop being equal to
        // a stored copy after setState or setSource. Null fields throw a NullPointerException.
        return getKey().equals(that.getKey())
            && getValue().equals(that.getValue())
            && getState().equals(that.getState())
            && getSource().equals(that.getSource())
            ;
    }
    
    @Override
    public String toString() {
        return key + " : " + value;
    }
}
