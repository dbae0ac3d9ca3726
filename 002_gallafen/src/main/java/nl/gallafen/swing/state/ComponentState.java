package nl.gallafen.swing.state;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves what the user set on a component, whatever kind it is: the selected tab of
 * a tabbed pane, the columns of a table, the divider of a split pane, the visibility of any other component. The work is done
 * by {@link ViewState}.
 */
public final class ComponentState {

	/**
	 * Restores the state of the component from the config node; a null node changes nothing.
	 *
	 * @param component the component to restore
	 * @param element the config node the state was saved to
	 */
	public static void restore(Component component, ConfigElement element) {
		if (component instanceof JTabbedPane)
			ViewState.restoreTab((JTabbedPane) component, element);
		else if (component instanceof JTable)
			ViewState.restoreColumnWidths((JTable) component, element);
		else if (component instanceof JSplitPane)
			ViewState.restoreDivider((JSplitPane) component, element);
		else
			ViewState.restoreVisible(component, element);
	}

	public static void load(Component component, ConfigElement element) {
		restore(component, element);
	}

	/**
	 * Saves the state of the component to the config node.
	 *
	 * @param component the component to save the state of
	 * @param element the config node to save to
	 */
	public static void save(Component component, ConfigElement element) {
		if (component instanceof JTabbedPane)
			ViewState.saveTab((JTabbedPane) component, element);
		else if (component instanceof JTable)
			ViewState.saveColumns((JTable) component, element);
		else if (component instanceof JSplitPane)
			ViewState.saveDivider((JSplitPane) component, element);
		else
			ViewState.saveVisible(component, element);
	}

	public static void store(Component component, ConfigElement element) {
		save(component, element);
	}

	/**
	 * Restores the state of the component, as {@link #restore(Component, ConfigElement)}, when
	 * the component is shown.
	 */
	public static void attach(Component component, ConfigElement element) {
		restore(component, element);
	}

	/**
	 * Saves the state of the component, as {@link #save(Component, ConfigElement)}, when the
	 * component is hidden.
	 */
	public static void detach(Component component, ConfigElement element) {
		save(component, element);
	}

	private ComponentState() {
		// class cannot be instantiated
	}
}
