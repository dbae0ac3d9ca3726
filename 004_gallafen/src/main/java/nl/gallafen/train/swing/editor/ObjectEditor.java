package nl.gallafen.train.swing.editor;

import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * <P>Description:<BR>
 * The ObjectEditor defines the common requirements of an object
 * editor component.
 * </P>
 */
public interface ObjectEditor extends Configurable, ComponentProvider {
    /**
     * Forces a refresh of the editor panel by synchronizing all
     * components that support this with their respective models.
     */
    public void refresh();

    /**
     * Removes the listeners of the editor when its window closes; the editor is not used again
     * after this.
     */
    public void dispose();
}
