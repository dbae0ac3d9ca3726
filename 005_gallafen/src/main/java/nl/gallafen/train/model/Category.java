package nl.gallafen.train.model;

/**
 * The categories the items of the layout and the devices of an interface are grouped in.
 */
public enum Category {
	BOOSTERS,
	FEEDBACKS,
	ACCESSORIES,
	VEHICLES,
	INTERFACE,
	CAR,
	CAR_FUEL
}
