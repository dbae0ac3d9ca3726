package nl.gallafen.train.model;

/**
 * Minimal definition of a configurable element with a flag.
 */
public abstract class ConfigurableItem extends ReferencedDelay {

    /** The flag. */
    private final BooleanState flag;

    /**
     * Inits the item.
     *
     * @param location the location
     * @param property the property
     * @param delay the delay
     */
    protected ConfigurableItem(ActionElement location, boolean property, int delay) {
        // The boolean form wraps the value in a BooleanState and delegates.
        this(location, BooleanState.of(property), delay);
    }

    /**
     * Inits the item.
     *
     * @param location the location
     * @param property the property
     * @param delay the delay
     */
    protected ConfigurableItem(ActionElement location, BooleanState property, int delay) {
        super(location, delay);
        this.flag = property;
    }

    public abstract Class<? extends ActionElement> getPayloadClass();

    /**
     * @return the flag.
     */
    public final BooleanState getFlag() {
        return this.flag;
    }

    /**
     * @return the value the flag is set to.
     */
    public final boolean isFlagSet() {
        return this.flag.isTrue();
    }

    @Override
    public final int hashCode() {
        // Adds the flag to the parent hash, consistent with equalsItem comparing the flag as well.
        return 31 * super.hashCode() + this.flag.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only objects of the exact same runtime class can be equal; subclasses never equal each
        // other.
        return obj == null || getClass() != obj.getClass() ? false : equalsItem((ConfigurableItem)obj);
    }

    /**
     * Equals?
     *
     * @param obj the item to compare
     * @return true, if successful
     */
    protected final boolean equalsItem(ConfigurableItem obj) {
        return sameAs(obj) && this.flag.equals(obj.flag);
    }

    @Override
    public final Outcome execute(Environment plan) {
        // A reference that cannot be resolved to the payload class fails the step without changing
        // anything.
        ActionElement t = (ActionElement) plan.find(getRef(), getPayloadClass());
        if (t == null) {
            return Outcome.FAILED;
        }
        // The target is set active exactly when the flag is set.
        t.setActive(isFlagSet());
        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return getFlag();
    }

}
