package nl.gallafen.swing.tabs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.config.ConfigElement;

/**
 * A row of tabs, each showing one component; the selected tab is kept in the configuration.
 * Iterating gives the components in tab order.
 */
@SuppressWarnings("rawtypes")
public final class TabbedPanel implements ComponentSource, Iterable {

	private static final String SELECTED_KEY = "tab.selected";

	private final JTabbedPane pane = new JTabbedPane();
	private final List<JComponent> tabs = new ArrayList<>();

	public static TabbedPanel create() {
		return new TabbedPanel();
	}

	private TabbedPanel() {
	}

	@Override
	public JComponent getComponent() {
		return pane;
	}

	public int getTabCount() {
		return tabs.size();
	}

	/**
	 * Adds a tab for the component after the others.
	 */
	public void addTab(String title, JComponent component) {
		tabs.add(component);
		pane.addTab(title, component);
	}

	@Override
	public Iterator iterator() {
		return new ArrayList<>(tabs).iterator();
	}

	/**
	 * Selects the tab that was selected when the state was saved, when it still exists.
	 */
	public void loadState(ConfigElement config) {
		final int index = config.getInt(SELECTED_KEY, -1);
		if (index >= 0 && index < tabs.size()) {
			pane.setSelectedIndex(index);
		}
	}

	public void saveState(ConfigElement config) {
		config.setInt(SELECTED_KEY, pane.getSelectedIndex());
	}
}
