package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalPartItem;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for signals: the name, description and address on the general tab.
 */
public final class SignalItemEditor extends AccessoryEditorBase {

	public SignalItemEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of element that is edited by this panel. */
	@Override
	public ElementType getType() {
		return ElementType.SIGNAL;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given signal, or empty it when the signal is null.
	 */
	public void setItem(Signal item) {
		if (item == null) {
			setItem((Item2) null);
		} else {
			setName(item.getName());
			setDescription(item.getDescription());
		}
	}

	/**
	 * Copy the details to the given signal.
	 * 
	 * @param item The signal to update or null to create a new one.
	 * @return The signal that was edited, as a part of the track layout.
	 */
	public TrackPart saveItem(Signal item) {
		if (item == null) {
			return (TrackPart) resolveAccessory((Item2) null);
		}
		item.setName(getName());
		item.setDescription(getDescription());
		final TrackPart part = (TrackPart) item;
		// The saved element is shown whether it is new or updated.
		showElement(part);
		return part;
	}

	@Override
	protected TrackPart createPart() {
		return new SignalPartItem();
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((Signal) item);
	}
}
