package nl.gallafen.train.swing.popup;

import javax.swing.JMenuItem;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.swing.edt.RunnableActionListener;

/**
 * The context menu to set the route.
 */
public final class RouteTypeMenu extends PopupMenuBase {
	
	/** The route decoder. */
	private final Decoder route;

	/** The route state. */
	private final Junction routeState;

	/**
	 * Creates an instance of {@link RouteTypeMenu}.
	 * @param route the route decoder
	 * @param state the route state
	 */
	public RouteTypeMenu(final Decoder route, final Junction state) {
		this.route = route;
		routeState = state;
		// Sensible menu items
		appendItem(createItem(ControlType2.AUTOMATIC));
		appendItem(createItem(ControlType2.SEMI));
		appendItem(createItem(ControlType2.MANUAL));
	}

	/**
	 * Creates a menu item for the specified argument.
	 * @param control the automation strategy
	 * @return a menu item
	 */
	private JMenuItem createItem(final ControlType2 control) {
		final JMenuItem item = new JMenuItem(control.getText()); 
		item.addActionListener(new RunnableActionListener(() -> select(control)));
		return item;
	}

	/**
	 * Selects the specified route type.
	 * @param control the new type
	 */
	private void select(final ControlType2 control) {
		// Delegate
		route.assignRoute(routeState, control);
	}

}
