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
}
