/*
 * States of ControlItemsParser: NONE between child sections, and one value for each child section
 * that can be open.
 */
package nl.gallafen.train.layout2;

enum ControlItemsState {
	NONE,
	LOCS,
	ACCESSORIES,
	FEEDBACKS,
	BLOCKS,
	MEMORY,
	STATIONS,
	TRAINS,
	ROUTES,
	TRACTIONS,
	CARS
}
