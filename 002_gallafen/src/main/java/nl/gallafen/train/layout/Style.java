package nl.gallafen.train.layout;

/**
 * The modes a track painter paints in.
 */
public enum Style implements PaintMode {

    /** Small pictures of the items, such as the buttons of the editor's tool bar. */
    ICON,
    /** The board while it is edited. */
    EDITOR,
    /** The board while the layout runs, showing the state of its items. */
    LIVE;

    @Override
    public boolean isEditor() {
        return this == EDITOR;
    }

    @Override
    public boolean isLive() {
        return this == LIVE;
    }

    @Override
    public boolean isEnabled() {
        return this != ICON;
    }
}
