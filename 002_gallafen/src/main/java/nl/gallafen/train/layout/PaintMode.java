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

    /**
     * An active mode draws the items themselves, not the state of the running layout.
     */
    default boolean isActive() {
        return !isLive();
    }

    /**
     * A preview shows the item as a small picture, without the state of the layout.
     */
    default boolean isPreview() {
        return !isEnabled();
    }

    /**
     * The state of the layout is shown only while it runs.
     */
    default boolean showsState() {
        return isLive();
    }

    /**
     * Outlines and direction marks are drawn in the editor.
     */
    default boolean isOutlined() {
        return isEditor();
    }

    /**
     * Details such as the car on a contact are shown while the layout runs.
     */
    default boolean isDetailed() {
        return isLive();
    }
}
