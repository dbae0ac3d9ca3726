package nl.gallafen.train.model;

/**
 * An event action of the layout, an item of its action table: a named action that can be
 * switched off, and that runs its commands when it is fired.
 */
public interface StartupEvent extends Item2 {

    /**
     * The name the action is found under, such as "SYSTEM_START".
     */
    String getName();

    /**
     * Whether the action runs when it is fired.
     */
    boolean isEnabled();

    /**
     * Runs the commands of the action.
     */
    void fire();

    /**
     * Sets whether the event is active, so that it fires.
     */
    void setActive(boolean active);

    /**
     * @return when the event fires.
     */
    int getTiming();

    void setTiming(int timing);

    /**
     * @return the offset to the timing at which the event fires.
     */
    int getOffset();

    void setOffset(int offset);

    /**
     * @return the action the event runs, with its condition.
     */
    ActionSpec getAction();

    void setAction(ActionSpec action);

    /**
     * @return the type of the event, shown in the type column of the action table.
     */
    default ObjectType getKind() {
        return ObjectType.ACTION;
    }
}
