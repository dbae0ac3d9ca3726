package nl.gallafen.train.swing.editor3;

/**
 * A control of a block editor with up to three actions: the primary one of a plain click, the
 * secondary and tertiary ones of the other buttons or a modified click. While it is not
 * available, none of them may be run.
 */
abstract class ControlBase {

    /**
     * Whether the actions may be run now.
     */
    public abstract boolean isAvailable();

    public abstract void onPrimary();

    public abstract void onSecondary();

    public abstract void onTertiary();
}
