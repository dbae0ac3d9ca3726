package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.AspectProvider;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.AspectPartItem;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for aspects: the name, description and address on the general tab.
 */
public final class AspectEditor extends AccessoryEditorBase {

	public AspectEditor(MainFrame frame, WorldListenerE listener) {
		super(frame, listener);
		buildPanel();
	}

	/** @return The type of element that is edited by this panel. */
	@Override
	public ElementType getType() {
		return ElementType.ASPECT;
	}

	/** @return The aspects that can be chosen: those of the layout. */
	public AspectProvider getFilter() {
		return () -> getModel().getItemProvider().getAspects();
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given accessory, or empty it when the accessory is null.
	 */
	public void setItem(AspectPart item) {
		setItem((Item2) item);
	}

	/**
	 * Copy the details to the given accessory.
	 * 
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public AspectPart saveAspect(AspectPart item) {
		if (item == null) {
			return (AspectPart) resolveAccessory((Item2) null);
		}
		saveTrackPart(item);
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	protected TrackPart createPart() {
		return new AspectPartItem();
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveAspect((AspectPart) item);
	}
}
