package nl.gallafen.swing.validation;

import java.awt.Component;

import javax.swing.JTabbedPane;

import nl.gallafen.swing.panel.ValiditySource;
import nl.gallafen.util.event.ValidityListener;

/**
 * Passes a validity listener on to the pages of a tabbed pane that tell of their validity.
 */
public final class TabValidation {

	private TabValidation() {
	}

	/**
	 * The listener hears of the validity of every page of the pane that is a validity source.
	 */
	public static void addListener(JTabbedPane tabs, ValidityListener listener) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			final Component page = tabs.getComponentAt(i);
			if (page instanceof ValiditySource) {
				((ValiditySource) page).addValidityListener(listener);
			}
		}
	}

	public static void removeListener(JTabbedPane tabs, ValidityListener listener) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			final Component page = tabs.getComponentAt(i);
			if (page instanceof ValiditySource) {
				((ValiditySource) page).removeValidityListener(listener);
			}
		}
	}
}
