package nl.gallafen.swing;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A tool action: a named action that runs a command, with the helpers that put tool actions into
 * a component's input and action maps.
 */
public class ToolAction extends RunnableAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Binds the keystroke to the action in the input map and shows it as the action's accelerator.
	 */
	public static final void bind(final InputMap bindings, final KeyStroke keyStroke, final Action a) {
		bindAccelerator(bindings, keyStroke, a);
	}

	/**
	 * Binds the keystroke to the action and lets the menu item run the action and show the
	 * keystroke.
	 */
	public static final void bind(final InputMap bindings, final KeyStroke keyStroke, final Action a, final JMenuItem item) {
		bindMenuItem(bindings, keyStroke, a, item);
	}

	/**
	 * As {@link #bind}.
	 */
	public static final void bindKey(final InputMap bindings, final KeyStroke keyStroke, final Action a) {
		bindAccelerator(bindings, keyStroke, a);
	}

	/**
	 * Puts the action into the action map, under itself as key, as the bind methods expect.
	 */
	public static final void register(final ActionMap actions, final Action a) {
		bindAction(actions, a);
	}

	public ToolAction(final String nameKey, final Runnable command) {
		super(nameKey, command);
	}

	public ToolAction(final String nameKey, final String iconName, final Runnable command) {
		super(nameKey, iconName, command);
	}

	public ToolAction(final String nameKey, final String actionCommand, final String iconName, final Runnable command) {
		super(nameKey, actionCommand, iconName, command);
	}
}
