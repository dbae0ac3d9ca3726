/*
 * A vehicle element that calls refresh whenever its decoder, address or interface changes, unless
 * an update is in progress. All three change hooks funnel into propertyChanged, which then passes
 * the change on to the base handleEntity.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.WagonProperty;

public final class DecoderElement extends AbstractVehicle {

	public DecoderElement(String name, String descriptor, boolean active) {
		super(name, descriptor, active);
	}

	protected void propertyChanged(WagonProperty entity, Object value) {
		// During an update the refresh is skipped.
		if (!this.isUpdating()) {
			switch (entity) {
			case DECODER:
			case ADDRESS:
			case INTERFACE:
				refresh();
				break;

			default:
				break;
			}
		}

		// The base handling still runs, even while updating.
		super.handleEntity(entity, value);
	}
	
	@Override
	protected void handleEntity(TypedEntity entity, Object value) {
		propertyChanged((WagonProperty) entity, value);
	}
	
	@Override
	protected void handleEvent(Enabled entity, Object value) {
		propertyChanged((WagonProperty) entity, value);
	}
	
	@Override
	protected void onValueChanged(StateFlags entity, Object value) {
		propertyChanged((WagonProperty) entity, value);
	}

}
