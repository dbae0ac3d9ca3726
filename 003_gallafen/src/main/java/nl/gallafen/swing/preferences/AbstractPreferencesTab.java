package nl.gallafen.swing.preferences;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.properties.Node;

/**
 * Standard implementation of a preference tab, 
 * not including initialization or retrieval.
 */
public abstract class AbstractPreferencesTab implements PreferencesTab {
    /**
     * The panel is created empty; subclasses fill it by calling buildPanel, which delegates to
     * layoutPanel.
     */
    private final String title;
    private final JPanel panel;

    public AbstractPreferencesTab(final String title) {
        this.title = title;
        panel = new JPanel();
    }

    /**
     * Creates the tab panel layout.
     * @param panel the panel to populate
     */
    protected abstract void layoutForm(final JPanel panel);

    /**
     * Constructs the tab.
     * This implementation populates the tab view panel.
     */
    protected void buildPanel() {
        // Not called from the constructor, so layoutPanel may rely on subclass fields set after
        // super().
        layoutForm(panel);
    }

    /**
     * Applies the changes made in this tab.
     * This implementation does nothing.
     */
    @Override
    public void apply() {
        // nothing by default
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Called when the tab is made the active (visible) tab.
     * This implementation does nothing.
     */
    public void activate() {
        // nothing by default
    }

    /**
     * Called when a new item was added to a preferences tree structure.
     * This implementation does nothing.
     * @param parent the new parent node
     */
    @Override
    public void childAdded(final Node parent) {
        // nothing by default
    }

    /**
     * Called when an item was removed from a preferences tree structure.
     * This implementation does nothing.
     * @param node the removed node
     */
    @Override
    public void childRemoved(final Node node) {
        // nothing by default
    }
}
