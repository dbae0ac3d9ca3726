package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

/**
 * Reading listener of the accessory edit panel: passes the readings reported on a listed
 * accessory on to the panel, under the accessory's own address.
 */
final class AccessoryReadingHandler implements AccessoryListModel.ReadingListener {
	private final AccessoryEditorPanel2 owner;

	/**
	 * Create handler.
	 * 
	 * @param owner accessory panel
	 */
	AccessoryReadingHandler(final AccessoryEditorPanel2 owner) {
		this.owner = owner;
	}

	/**
	 * A reading was reported for a listed accessory; the panel takes it when the accessory is the
	 * one it has selected.
	 */
	@Override
	public void readingReported(final Object item, final int address, final int value) {
		if (item instanceof TrackElement) {
			final Address3 addresses = ((TrackElement) item).getAddresses();

			if (addresses != null) {
				owner.onAccessoryChanged(owner.getWorkspace(), addresses.getNumber(), address, value);
			}
		}
	}
}
