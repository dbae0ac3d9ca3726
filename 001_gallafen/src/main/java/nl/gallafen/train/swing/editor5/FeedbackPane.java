package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for feedback tracks: the name and description on the general tab.
 */
public final class FeedbackPane extends AccessoryEditorBase {

	public FeedbackPane(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return LocationItem.class;
	}

	@Override
	protected void loadAccessory(Item2 item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	/**
	 * A new track is made by the feedback tracks of the layout; the caller adds it.
	 */
	@Override
	public Item2 resolveAccessory(Item2 item) {
		if (item == null) {
			item = (Item2) getModel().getFeedback().createLocation(getName(), getDescription());
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved track is shown in the list of the listener.
		showElement(item);
		return item;
	}
}
