/*
 * Limits the wagon list to active wagons whose controller is not none and whose configuration is
 * not empty. isExcluded reports locked flags and the DECODER and CONFIGURATION properties.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.swing.listing.model.ItemFilter;

/**
 * Wagon item filter.
 *
 */
class WagonFilter
extends ItemFilter {
	/**
	 * The panel which uses this filter.
	 */
	final WagonPanel owner;

	/**
	 * Create filter.
	 *
	 * @param owner the panel which uses the filter
	 */
	WagonFilter(final WagonPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean isExcluded(final StateFlags vehicle) {
		// The two properties are matched by identity against the given flags object.
		return vehicle.isLocked() || WagonProperty.DECODER == vehicle
				|| WagonProperty.CONFIGURATION == vehicle;
	}

	@Override
	public boolean accepts(final Location wagon) {
		return isEditableWagon((TrainVehicle) wagon);
	}

	@Override
	public boolean isAllowed(final ElementProperties wagon) {
		return isEditableWagon((TrainVehicle) wagon);
	}

	public boolean isEditableWagon(final TrainVehicle wagon) {
		// All three must hold; an active wagon whose controller is none, for example, is rejected.
		return wagon.isActive() && !wagon.getController().isNone() && !wagon.getConfig().isEmpty();
	}
}
