package nl.gallafen.swing.preferences;

import java.util.function.Consumer;

import javax.swing.JComponent;

import nl.gallafen.properties.Node;
import nl.gallafen.swing.widgets.TabGroup;
import nl.gallafen.util.Messages;

/**
 * Implementation of a tab group for use in a preferences dialog.
 */
public final class PreferencesTabs implements PreferencesTab {
	private final String title = Messages.getMessage("main.action.preferences");

	private final TabGroup tabs = TabGroup.createTopScrollTabs();

	public PreferencesTabs() {
		tabs.addChangeListener(event -> activateSelectedTab());
	}

	/**
	 * Every tab added must be an AbstractPreferencesTab, otherwise this cast fails when the
	 * selection changes.
	 */
	private void activateSelectedTab() {
		((AbstractPreferencesTab)tabs.getSelectedTab()).activate();
	}

	/**
	 * Calls {@code apply()} on all subtabs.
	 */
	@Override
	public void apply() {
		// The cast fixes the element type for forEach; as with activation, all tabs must be
		// AbstractPreferencesTab.
		tabs.forEach((Consumer<AbstractPreferencesTab>) AbstractPreferencesTab::apply);
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Registers a new tab under its title.
	 * @param tab the new tab
	 */
	public void addTab(final AbstractPreferencesTab tab) {
		tabs.addTab(tab.getTitle(), tab);
	}

	@Override
	public JComponent getComponent() {
		return tabs.getComponent();
	}

	/**
	 * If the parent has a "tab" child node, notifies the tab group
	 * and passes that child to every tab.
	 * @param parent the new parent node
	 */
	@Override
	public void childAdded(final Node parent) {
		// Tabs are notified only when the parent already has a "tab" child; the false argument is
		// passed so none is created here.
		if (parent != null) {
			final Node child = parent.findOrCreate("tab", false);
			if (child != null) {
				tabs.childAdded(parent);
				for (int i = 0, n = tabs.getTabCount(); i < n; i++) {
					((PreferencesTab) tabs.getTab(i)).childAdded(child);
				}
			}
		}
	}

	@Override
	public void childRemoved(final Node node) {
		tabs.childRemoved(node);
		// Unlike childAdded, passes true to findOrCreate and does not check for null; node must
		// not be null.
		final Node parent = node.findOrCreate("tab", true);
		for (int i = 0, n = tabs.getTabCount(); i < n; i++) {
			((PreferencesTab) tabs.getTab(i)).childRemoved(parent);
		}
	}

	@Override
	public void reset(final Node node) {
		for (int i = 0, n = tabs.getTabCount(); i < n; i++) {
			((PreferencesTab) tabs.getTab(i)).reset(node);
		}
	}
	@Override
	public void commit(final Node node) {
		for (int i = 0, n = tabs.getTabCount(); i < n; i++) {
			((PreferencesTab) tabs.getTab(i)).commit(node);
		}
	}
}
