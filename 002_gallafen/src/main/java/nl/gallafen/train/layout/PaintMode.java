package nl.gallafen.train.layout;

/**
 * What a painter paints for: the editor, the running layout or something else such as an icon.
 */
public interface PaintMode {

    boolean isEditor();

    boolean isLive();

    /**
     * True when the painted items answer to the user; false for pictures such as icons.
     */
    boolean isEnabled();
}
