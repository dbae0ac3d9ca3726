package nl.gallafen.train.model;

/**
 * A property of a {@link Toggleable} item expressed as {@link Mode} (enabled or disabled).
 */
public abstract class Setting extends BaseItem {

    private final Mode mode;

    /**
     *Creates a setting for a toggleable target.
     *
     * @param item  the toggleable target
     * @param on     the mode; {@code true} means enabled/on.
     * @param priority the priority.
     */
    protected Setting(Toggleable item, boolean on, int priority) {
        this(item, Mode.of(on), priority);
    }

    /**
     *  Creates a setting with an explicit mode.
     *
     * @param item  the toggleable target
     * @param mode    the desired mode (enabled or disabled).
     * @param priority the priority.
     */
    protected Setting(Toggleable item, Mode mode, int priority) {
        super(item, priority);
        this.mode = mode;
    }

    public abstract Class getTargetClass();

    /**
     * @return the mode state (enabled or disabled) requested by this item.
     */
    public final Mode getMode() {
        return mode;
    }

    /**
     * @return {@code true} when the mode state is enabled.
     */
    public final boolean isEnabled() {
        return mode.isEnabled();
    }

    @Override
    public final int hashCode() {
        // Mixes the mode into the base hash so that settings differing only in mode usually hash
        // apart.
        return 31 * super.hashCode() + mode.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class equality, so settings of different subclasses are never equal even with the
        // same item and mode.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return matches((Setting) obj);
    }

    /**
     * Compares this item with another instance using the base item and mode values.
     *
     * @param other the item to compare with.
     * @return {@code true} when both base items and modes are equal.
     */
    protected final boolean matches(Setting other) {
        return sameAs(other) && mode.equals(other.mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ApplyResult apply(Session session) {
        // Attach the toggleable bound to this item.
        Toggleable target = (Toggleable) session.attach(getItem(), getTargetClass());
        // A failed attach reports FAILED without changing any state.
        if (target == null) {
            return ApplyResult.FAILED;
        }

        target.setOn(isEnabled());
        return ApplyResult.SUCCEEDED;
    }

    @Override
    public Outcome getOutcome() {
        return getMode();
    }
}
