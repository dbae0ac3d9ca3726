package nl.gallafen.train.model;

/**
 * How a reported accessory command is passed on to the other interfaces: whether the decoder
 * output is switched on, and whether a command no interface claims is left alone.
 */
public final class AccessOptions {

    /** A report that carries no on flag: the output is sent as off, and applied to the element. */
    public static final AccessOptions NONE = new AccessOptions(false, false);

    private static final AccessOptions ON = new AccessOptions(true, false);

    private static final AccessOptions OFF = new AccessOptions(false, true);

    private final boolean exclusive;
    private final boolean deferred;

    /**
     * @param flag the on flag of the report (the LocoNet switch request's ON bit)
     * @return on: the output is switched on; off: the output is switched off and, with no
     *         interface claiming the address, the element keeps the state the on report gave it.
     */
    public static AccessOptions fromFlag(boolean flag) {
        return flag ? ON : OFF;
    }

    private AccessOptions(boolean exclusive, boolean deferred) {
        this.exclusive = exclusive;
        this.deferred = deferred;
    }

    /**
     * @return true when the decoder output is switched on
     */
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * @return true when a command that no interface claims changes no element
     */
    public boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return exclusive ? "on" : deferred ? "off" : "none";
    }
}
