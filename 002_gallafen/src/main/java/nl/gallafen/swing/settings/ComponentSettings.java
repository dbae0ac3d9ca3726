package nl.gallafen.swing.settings;

import java.awt.Component;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ComponentState;

/**
 * Restores and stores what the user set on a component: the selected tab of a tabbed pane, the
 * columns of a table, the visibility of any other component. The work is done by
 * {@link ComponentState}.
 */
public final class ComponentSettings {

	/**
	 * Restores the state of the component from the config node; a null node changes nothing.
	 */
	public static void restore(Component component, ConfigElement element) {
		ComponentState.restore(component, element);
	}

	/**
	 * Stores the state of the component in the config node.
	 */
	public static void store(Component component, ConfigElement element) {
		ComponentState.store(component, element);
	}

	private ComponentSettings() {
		// class cannot be instantiated
	}
}
