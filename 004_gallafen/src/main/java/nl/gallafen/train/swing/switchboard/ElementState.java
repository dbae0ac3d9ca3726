/*
 * Enumerates identifiers for switchboard sections, item kinds, accessory kinds and text
 * properties.
 */
package nl.gallafen.train.swing.switchboard;

/**
 * Identification of the type of an item.
 * 
 */
enum ElementState {
	/**
	 * NONE comes first, so it holds ordinal zero; reordering the constants changes every ordinal.
	 */
	NONE, KEY_MAPPINGS, GRID
	, ITEM
    , TURNOUT_ITEM, SIGNAL_ITEM, DECOUPLER_ITEM, RELAY_ITEM
    , TURNTABLE_ITEM, TRANSFER_TABLE_ITEM, FEEDBACK_ITEM, TRACK_ROUTE_ITEM
	, TEXT_ITEM, PLATFORM_ITEM, STATION_ITEM, BUILDING_ITEM, IMAGE_ITEM
    , FEEDBACK, TURNOUT, SIGNAL, DECOUPLER, RELAY
    , TURNTABLE, TURNTABLE_FEEDBACK
    , TRANSFER_TABLE, TRANSFER_TABLE_FEEDBACK
	, TRACK_ROUTE
	, STATION
	, TEXT, FONT, ALIGN, COLOR
	, IMAGE
}
