package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for cars: the name and description on the general tab.
 */
public final class CarItemEditor extends AccessoryEditorBase {

	public CarItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return Accessory2.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given car, or empty it when the car is null.
	 */
	public void setCar(Accessory2 item) {
		setItem((Item2) item);
	}

	@Override
	protected void loadAccessory(Item2 item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	/**
	 * Copy the details to the given car.
	 * 
	 * @param item The car to update; a new car is not made here.
	 * @return The car that was edited.
	 */
	public Accessory2 saveItem(Accessory2 item) {
		return (Accessory2) resolveAccessory(item);
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		if (item == null) {
			return super.resolveAccessory(null);
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved car is shown in the list of the listener.
		showElement(item);
		return item;
	}
}
