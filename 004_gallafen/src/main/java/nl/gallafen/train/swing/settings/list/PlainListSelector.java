package nl.gallafen.train.swing.settings.list;

import nl.gallafen.train.swing.renderer.ComponentTextRenderer;

/**
 * List selector using the component text renderer.
 */
public final class PlainListSelector
extends AbstractListSelector
{
    /**
     * Unnamed and without a "none" entry.
     */
    public PlainListSelector() {
        this(null, false);
    }

    public PlainListSelector(String name, boolean optional) {
        // Items are shown through ComponentTextRenderer.
        super(name, new ComponentTextRenderer(), optional);
    }

    /**
     * Lets the user choose only while an entry is being edited.
     */
    public void setEditing(boolean editing) {
        setOwnEnabled(editing);
    }

    /**
     * Leaves no entry selected.
     */
    public void clearSelection() {
        clear();
    }
}
