package nl.gallafen.swing.selector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * Shows one panel at a time on tabs, each with its own label; the index of the selected tab is
 * kept with the state.
 */
public final class SelectorPanel implements ComponentProvider {

    private static final String SELECTED_KEY = "selected";

    private final JTabbedPane tabs = new JTabbedPane();
    private final List<ComponentProvider> providers = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    public static SelectorPanel create() {
        return new SelectorPanel();
    }

    private SelectorPanel() {
    }

    /**
     * Adds a tab with the given label that shows the component of the provider.
     */
    public void add(String label, ComponentProvider provider) {
        providers.add(provider);
        labels.add(label);
        tabs.addTab(label, provider.getComponent());
    }

    /**
     * Returns the index of the tab of the provider, or -1 when it has none.
     */
    public int indexOf(ComponentProvider provider) {
        return providers.indexOf(provider);
    }

    /**
     * Returns the label the tab was added with; a text shown through {@link #setLabel(int, String)}
     * does not change it.
     */
    public String labelAt(int index) {
        return labels.get(index);
    }

    /**
     * Shows the given text on the tab.
     */
    public void setLabel(int index, String label) {
        tabs.setTitleAt(index, label);
    }

    /**
     * Shows the tab of the provider; a provider without a tab changes nothing.
     */
    public void select(Object provider) {
        final int index = providers.indexOf(provider);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    @Override
    public JComponent getComponent() {
        return tabs;
    }

    /**
     * Selects the tab that was selected when the state was saved, if there is still such a tab.
     */
    public void loadState(ConfigElement element) {
        final int index = element.getInt(SELECTED_KEY, 0);
        if (index >= 0 && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
        }
    }

    public void saveState(ConfigElement element) {
        element.setInt(SELECTED_KEY, tabs.getSelectedIndex());
    }
}
