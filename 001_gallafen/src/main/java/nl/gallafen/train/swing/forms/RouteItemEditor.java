package nl.gallafen.train.swing.forms;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AccessoryEditorBase;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for routes: the name on the general tab. A route keeps its name; new routes are made by
 * the route list.
 */
public final class RouteItemEditor extends AccessoryEditorBase {

	public RouteItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return CarProperties.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	@Override
	protected void loadAccessory(Item2 item) {
		final CarProperties route = (CarProperties) item;
		setName(route.getName());
	}

	/**
	 * Shows the given route again; a route keeps its name.
	 *
	 * @param item The route to update or null to create a new one.
	 * @return The route that was edited.
	 */
	public Item2 saveItem(CarProperties item) {
		if (item == null) {
			return super.resolveAccessory((Item2) null);
		}
		// The saved element is shown whether it is new or updated.
		showElement((Item2) item);
		return (Item2) item;
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return saveItem((CarProperties) item);
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((CarProperties) item);
	}
}
