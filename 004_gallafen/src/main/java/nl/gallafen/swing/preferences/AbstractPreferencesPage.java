package nl.gallafen.swing.preferences;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;

/** General implementation of the options interface. */
public abstract class AbstractPreferencesPage implements PreferencesPage {
	
	private final String name;
	private final JPanel panel;
	
	/** Create the page.
	 * @param name this page's title. */
	public AbstractPreferencesPage(final String name) {
		this.name = name;
		panel = new JPanel();
	}
	
	/** Finish building the panel. */
	protected void buildPanel() {
		// Subclasses call this once their own fields are set, since populate is abstract and must
		// not run from this constructor.
		populate(panel);
	}
	
	/** Do all initialization of components.
	 * @param panel the parent panel containing input controls. */
	protected abstract void populate(JPanel panel);

	/** {@inheritDoc} */
	@Override
	public String getTitle() {
		return name;
	}
	
	/** {@inheritDoc} */
	@Override
	public JComponent getComponent() {
		return panel;
	}
	
	/** Do nothing. */
	public void onCommit() {
		// do nothing
	}

	/** Do nothing. */
	@Override
	public void addListener(final ConfigElement parent) {
		// do nothing
	}
	
	/** Do nothing. */
	@Override
	public void removeListener(final ConfigElement parent) {
		// Do nothing
	}
}
