package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for trains: the name and description on the general tab.
 */
public final class TrainItemEditor extends AccessoryEditorBase {

	public TrainItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return Decoder.class;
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
		// The saved train is shown in the list of the listener.
		showElement(item);
		return item;
	}
}
