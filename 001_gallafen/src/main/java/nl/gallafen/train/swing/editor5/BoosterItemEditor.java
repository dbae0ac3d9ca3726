package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for boosters: the name and description on the general tab.
 */
public final class BoosterItemEditor extends AccessoryEditorBase {

	public BoosterItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return BoosterPart.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given booster, or empty it when the booster is null.
	 */
	public void setBooster(BoosterPart item) {
		setItem((Item2) item);
	}

	@Override
	protected void loadAccessory(Item2 item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	/**
	 * Copy the details to the given booster.
	 * 
	 * @param item The booster to update or null to create a new one; the boosters of the layout
	 *            make the new one and the caller adds it.
	 * @return The booster that was edited.
	 */
	public BoosterPart saveItem(BoosterPart item) {
		if (item == null) {
			item = getModel().getBooster().createBooster(getName(), getDescription());
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return saveItem((BoosterPart) item);
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((BoosterPart) item);
	}
}
