package nl.gallafen.train.swing.forms;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AccessoryEditorBase;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for wagons: the name and description on the general tab. New wagons are made by the
 * wagon list.
 */
public final class WagonItemEditor extends AccessoryEditorBase {

	public WagonItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return Accessories.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	@Override
	protected void loadAccessory(Item2 item) {
		final Accessories wagon = (Accessories) item;
		setName(wagon.getName());
		setDescription(wagon.getDescription());
	}

	/**
	 * Copy the details to the given wagon.
	 *
	 * @param item The wagon to update or null to create a new one.
	 * @return The wagon that was edited.
	 */
	public Item2 saveItem(Accessories item) {
		if (item == null) {
			return super.resolveAccessory((Item2) null);
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return saveItem((Accessories) item);
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((Accessories) item);
	}
}
