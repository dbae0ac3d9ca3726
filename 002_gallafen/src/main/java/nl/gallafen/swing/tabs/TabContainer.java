package nl.gallafen.swing.tabs;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.swing.view.EditorView;

/**
 * A row of tabs, each showing the component of an editor view. A tab can be shown as inactive;
 * the selected tab is kept in the configuration. Iterating gives the views in tab order.
 */
@SuppressWarnings("rawtypes")
public final class TabContainer implements Iterable {

	private static final String SELECTED_KEY = "tab.selected";

	private static final Color INACTIVE_COLOR = Color.GRAY;

	private final JTabbedPane pane = new JTabbedPane();
	private final List<EditorView> tabs = new ArrayList<>();

	public static TabContainer create() {
		return new TabContainer();
	}

	private TabContainer() {
	}

	public JComponent getComponent() {
		return pane;
	}

	/**
	 * The listener hears of every change of the selected tab.
	 */
	public void addChangeListener(ChangeListener listener) {
		pane.addChangeListener(listener);
	}

	/**
	 * The action runs when the key is pressed while the tabs or a component in them has the focus.
	 */
	public void bindKey(Action action, KeyStroke key) {
		if (key != null) {
			pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, action);
			pane.getActionMap().put(action, action);
		}
	}

	public void setPopupMenu(JPopupMenu menu) {
		pane.setComponentPopupMenu(menu);
	}

	/**
	 * @return the index of the selected tab, or -1 when there is none
	 */
	public int getSelectedIndex() {
		return pane.getSelectedIndex();
	}

	public int getTabCount() {
		return tabs.size();
	}

	public EditorView getTab(int index) {
		return tabs.get(index);
	}

	/**
	 * Selects the tab of the view; a view without a tab is ignored.
	 */
	public void select(EditorView tab) {
		final int index = tabs.indexOf(tab);
		if (index >= 0) {
			pane.setSelectedIndex(index);
		}
	}

	public void setTitle(int index, String title) {
		pane.setTitleAt(index, title);
	}

	/**
	 * An inactive tab shows its title in gray.
	 */
	public void setActive(int index, boolean active) {
		pane.setForegroundAt(index, active ? null : INACTIVE_COLOR);
	}

	/**
	 * Inserts a tab for the view at the index.
	 */
	public void insert(int index, String title, EditorView tab) {
		tabs.add(index, tab);
		pane.insertTab(title, null, tab.getComponent(), null, index);
	}

	/**
	 * Adds a tab for the view after the others.
	 */
	public void add(String title, EditorView tab) {
		insert(tabs.size(), title, tab);
	}

	/**
	 * Adds a tab for the view after the others, shown as active or not.
	 */
	public void append(String title, EditorView tab, boolean active) {
		add(title, tab);
		setActive(tabs.size() - 1, active);
	}

	/**
	 * Removes the tab at the index.
	 *
	 * @return the view the tab showed
	 */
	public EditorView remove(int index) {
		final EditorView tab = tabs.remove(index);
		pane.removeTabAt(index);
		return tab;
	}

	@Override
	public Iterator iterator() {
		return new ArrayList<>(tabs).iterator();
	}

	/**
	 * Passes the view of every tab, in tab order, to the action.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void forEach(Consumer action) {
		for (EditorView tab : new ArrayList<>(tabs)) {
			action.accept(tab);
		}
	}

	/**
	 * Selects the tab that was selected when the configuration was saved, when it still exists.
	 */
	public void loadConfig(ConfigElement config) {
		final int index = config.getInt(SELECTED_KEY, -1);
		if (index >= 0 && index < tabs.size()) {
			pane.setSelectedIndex(index);
		}
	}

	public void saveConfig(ConfigElement config) {
		config.setInt(SELECTED_KEY, pane.getSelectedIndex());
	}
}
