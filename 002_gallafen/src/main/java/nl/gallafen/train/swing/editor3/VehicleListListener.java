package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.data.model.BaseFilter;

/**
 * Admits to the list of the vehicles panel only the vehicles that have a configuration to edit.
 */
class VehicleListListener extends BaseFilter {

	final VehiclesPanel owner;

	VehicleListListener(final VehiclesPanel panel) {
		super();
		owner = panel;
	}

	@Override
	public boolean acceptsState(final StateFlags flags) {
		// A state passes when it is ready, or when it is exactly Attribute.CONFIGURATION.
		return flags.isReady() ||
				Attribute.CONFIGURATION == flags;
	}

	public boolean isSelectable(final ControlledVehicle vehicle) {
		return !vehicle.getConfig().isEmpty();
	}

	@Override
	public boolean acceptsLocation(final Location location) {
		return isSelectable((ControlledVehicle)location);
	}

	@Override
	public boolean isAllowed(final ElementProperties props) {
		return isSelectable((ControlledVehicle)props);
	}
}
