package nl.gallafen.train.layout2;

/**
 * NONE between sections, one value per kept section, and SKIP after an element was forwarded
 * elsewhere.
 */
enum VehicleGroupState {
	NONE,
	LOCS,
	TRAINS,
	CARS,
	SKIP
}
