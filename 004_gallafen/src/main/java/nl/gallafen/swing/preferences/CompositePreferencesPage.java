package nl.gallafen.swing.preferences;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.TabPanel;

/** A preferences page that displays subpages. */
public final class CompositePreferencesPage implements PreferencesPage {
	
	private final String title;
	private final TabPanel tabs;
	private final PreferencesChangeListener changeListener = new PreferencesChangeListener(this);

	/** Create a composite page. */
	public CompositePreferencesPage() {
		title = Messages.get("main.action.preferences");
		this.tabs = new TabPanel(SwingConstants.TOP);
		// Every tab switch calls fireChanged, which commits the newly selected tab.
		tabs.addChangeListener(changeListener);
	}
	
	/** Invoke onCommit of the currently visible tab. */
	void fireChanged() {
		((AbstractPreferencesPage) tabs.getSelectedTab()).onCommit();
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle() {
		return title;
	}
	
	/** Add a preferences page.
	 * @param page the page to add. */
	public void addPage(final AbstractPreferencesPage page) {
		// Only AbstractPreferencesPage instances are accepted, which keeps the cast in fireChanged
		// valid.
		tabs.addTab(page.getTitle(), page);
	}
	
	/** {@inheritDoc} */
	@Override
	public JComponent getComponent() {
		return tabs.getComponent();
	}
	
	/** {@inheritDoc} */
	@Override
	public void addListener(final ConfigElement parent) {
		tabs.restoreViewState(parent);
	}
	
	/** {@inheritDoc} */
	@Override
	public void removeListener(final ConfigElement parent) {
		// Removes the tab listener first, then lets every subpage save through its own
		// removeListener.
		tabs.saveViewState(parent);
		
		final int specTabCount = tabs.getTabCount();
		for (int i = 0; i < specTabCount; i++) {
			((PreferencesPage) tabs.getTab(i)).removeListener(parent);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void afterEvent(final ConfigElement parent) {
		// Forwards the event to each subpage in tab order.
		final int specTabCount = tabs.getTabCount();
		for (int i = 0; i < specTabCount; i++) {
			((PreferencesPage) tabs.getTab(i)).afterEvent(parent);
		}
	}
	
	/** Inform all subpages. */
	@Override
	public void finishEvent(final ConfigElement parent) {
		final int specTabCount = tabs.getTabCount();
		for (int i = 0; i < specTabCount; i++) {
			((PreferencesPage) tabs.getTab(i)).finishEvent(parent);
		}
	}
	
	/** Drop the subpages once the page is no longer shown. */
	public void dispose() {
		// The tabs are removed without committing any of them.
		tabs.removeChangeListener(changeListener);
		tabs.clear();
	}
}
