package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for the items that show only their name and description on the general tab: interfaces
 * to the command stations, locomotives, trains, train types and routes.
 */
public final class GeneralItemEditor extends AccessoryEditorBase {

	private final Class<?> type;

	public GeneralItemEditor(MainFrame frame, WorldListenerE listener, Class<?> type) {
		super(frame, listener);
		this.type = type;
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return type;
	}

	@Override
	protected void loadAccessory(Item2 item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		if (item == null) {
			return super.resolveAccessory(null);
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved item is shown in the list of the listener.
		showElement(item);
		return item;
	}
}
