package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Trackroute;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for track routes: the name and description on the general tab.
 */
public final class TrackrouteItemEditor extends AccessoryEditorBase {

	public TrackrouteItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of item that is edited by this panel. */
	@Override
	public Object getType() {
		return Trackroute.class;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given track route, or empty it when the track route is null.
	 */
	public void setTrackroute(Trackroute item) {
		setItem((Item2) item);
	}

	@Override
	protected void loadAccessory(Item2 item) {
		setName(item.getName());
		setDescription(item.getDescription());
	}

	/**
	 * Copy the details to the given track route.
	 * 
	 * @param item The track route to update or null to create a new one.
	 * @return The track route that was edited.
	 */
	public Trackroute saveItem(Trackroute item) {
		if (item == null) {
			return (Trackroute) super.resolveAccessory((Item2) null);
		}
		item.setName(getName());
		item.setDescription(getDescription());
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return saveItem((Trackroute) item);
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((Trackroute) item);
	}
}
