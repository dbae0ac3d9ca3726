package nl.gallafen.swing.selector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * Shows editors on tabs that the user can add, move, rename and lock; the editors are kept in tab
 * order and the index of the selected tab is kept with the state.
 */
public final class TabHolder<T extends ComponentProvider> implements ComponentProvider, Iterable<T> {

    private static final String SELECTED_KEY = "selected";

    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private final List<T> providers = new ArrayList<>();

    public static <T extends ComponentProvider> TabHolder<T> create() {
        return new TabHolder<>();
    }

    private TabHolder() {
    }

    public void addSelectionListener(ChangeListener listener) {
        tabs.addChangeListener(listener);
    }

    /**
     * Runs the action when the key is pressed while the focus is anywhere inside the tabs.
     */
    public void bindAction(Action action, KeyStroke keyStroke) {
        if (keyStroke != null) {
            tabs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, action);
            tabs.getActionMap().put(action, action);
        }
    }

    public void setPopupMenu(JPopupMenu menu) {
        tabs.setComponentPopupMenu(menu);
    }

    public int getSelectedIndex() {
        return tabs.getSelectedIndex();
    }

    public int getCount() {
        return providers.size();
    }

    public T getTabAt(int index) {
        return providers.get(index);
    }

    /**
     * Shows the tab of the provider; a provider without a tab changes nothing.
     */
    public void selectTab(T provider) {
        final int index = providers.indexOf(provider);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    public void setTitleAt(int index, String title) {
        tabs.setTitleAt(index, title);
    }

    /**
     * A locked tab shows its title in the disabled colour.
     */
    public void setTabLocked(int index, boolean locked) {
        Color color = locked ? UIManager.getColor("Label.disabledForeground") : null;
        tabs.setForegroundAt(index, color);
    }

    public void addTab(String title, T provider) {
        insertAt(providers.size(), title, provider);
    }

    public void addTab(String title, T provider, boolean locked) {
        addTab(title, provider);
        setTabLocked(providers.size() - 1, locked);
    }

    public void insertAt(int index, String title, T provider) {
        providers.add(index, provider);
        tabs.insertTab(title, null, provider.getComponent(), null, index);
    }

    /**
     * @return the provider of the removed tab
     */
    public T removeAt(int index) {
        tabs.removeTabAt(index);
        return providers.remove(index);
    }

    /**
     * Selects the tab left of the selected one, if there is one.
     */
    public void scrollLeft() {
        final int index = tabs.getSelectedIndex();
        if (index > 0) {
            tabs.setSelectedIndex(index - 1);
        }
    }

    /**
     * Selects the tab right of the selected one, if there is one.
     */
    public void scrollRight() {
        final int index = tabs.getSelectedIndex();
        if (index >= 0 && index + 1 < tabs.getTabCount()) {
            tabs.setSelectedIndex(index + 1);
        }
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(providers).iterator();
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
