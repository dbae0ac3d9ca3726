package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.DecouplerPartItem;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for decouplers: the name, description and address on the general tab.
 */
public final class DecouplerItemEditor extends AccessoryEditorBase {

	public DecouplerItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of element that is edited by this panel. */
	@Override
	public ElementType getType() {
		return ElementType.DECOUPLER;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given accessory, or empty it when the accessory is null.
	 */
	public void setItem(DecouplerPart item) {
		setItem((Item2) item);
	}

	/**
	 * Copy the details to the given accessory.
	 * 
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public DecouplerPart saveItem(DecouplerPart item) {
		if (item == null) {
			return (DecouplerPart) resolveAccessory((Item2) null);
		}
		saveTrackPart(item);
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	protected TrackPart createPart() {
		return new DecouplerPartItem();
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((DecouplerPart) item);
	}
}
