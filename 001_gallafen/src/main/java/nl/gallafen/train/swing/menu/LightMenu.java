package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.model.LightState;

/**
 * The context menu of a light: it shows the lamp state the light is drawn in.
 */
public final class LightMenu extends PopupMenuBase {

	/**
	 * Adds the items of the light to the menu.
	 * @param menu the context menu
	 */
	public static void show(final JPopupMenu menu, final Light light) {
		new LightMenu(menu).addStateItems(light);
	}

	private LightMenu(final JPopupMenu menu) {
		super(menu);
	}

	/**
	 * Adds one item a known lamp state, the current one checked; the light's state is not set
	 * from here, so the items can't be chosen.
	 */
	private void addStateItems(final Light light) {
		final LightState current = light.getLightState();
		appendSeparator();
		for (final LightState state : LightState.values()) {
			if (state != LightState.NONE) {
				final JMenuItem item = addChoice(state.name(), state == current, null);
				item.setEnabled(false);
			}
		}
	}
}
