package nl.gallafen.swing.preferences;

import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;
import nl.gallafen.swing.widgets.Viewable;

/**
 * A preference tab into which logic regarding a set of related preferences can be grouped.
 */
public interface PreferencesTab extends StructureListener, Viewable {
    /**
     * Returns the human-facing name of the tab.
     * @return the tab name
     */
    String getTitle();

    /**
     * Applies the changes to the preferences managed by this tab.
     */
    void apply();

    /**
     * Initializes the tab from the supplied preferences node.
     * @param node the preference node holding the preferences
     */
    void reset(final Node node);

    /**
     * Writes the tab field values to the supplied preferences node.
     * @param node the preference node holding the preferences
     */
    void commit(final Node node);
}
