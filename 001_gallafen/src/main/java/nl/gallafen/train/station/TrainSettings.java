package nl.gallafen.train.station;

import nl.gallafen.train.config.LayoutFeatures;
import nl.gallafen.train.control.StationType;
import nl.gallafen.whitelist.FileContent;

/**
 * What the command station of a station file offers: the capabilities, address ranges and
 * station types the program may use.
 */
public interface TrainSettings extends FileContent, LayoutFeatures
{
	boolean hasFeedback();

	boolean hasSensors();

	boolean hasLocoDecoders();

	boolean hasAccessories();

	boolean hasBooster();

	boolean hasProgramTrack();

	boolean hasSwitching();

	boolean hasBlocks();

	boolean hasLanes();

	/**
	 * Whether locomotives and wagons may be used: the layout may hold railway tracks.
	 */
	default boolean hasTrains() {
		return hasTracks();
	}

	/**
	 * Whether cars may be used: the layout may hold roads.
	 */
	default boolean hasCars() {
		return hasRoads();
	}

	/**
	 * Whether the station runs as a server that other programs join.
	 */
	boolean isServerMode();

	/**
	 * Whether the extended accessory modules (decouplers, turntables, transfer tables and shift
	 * tables) are open. A station that grants none of them, as the demo station, keeps them closed.
	 */
	default boolean isExtended() {
		return false;
	}

	/**
	 * Whether the station only views a layout that another program runs.
	 */
	boolean isViewMode();

	/**
	 * Whether the layout may be edited here: the station doesn't only view it.
	 */
	default boolean isEditMode() {
		return !isViewMode();
	}

	/**
	 * The filter the accessories of the station are chosen under; null for none, which offers
	 * every accessory.
	 */
	default Object getAccessoryFilter() {
		return null;
	}

	/**
	 * Whether the station is reached through a serial interface.
	 */
	boolean usesSerialInterface();

	int getMinAddress();

	int getBusCount();

	int getFunctionGroups();

	int getSpeedSteps();

	int getAddressBits();

	int getMaxLocoAddress();

	int getMaxAccessoryAddress();

	int getMaxFunctions();

	int getMaxPacketSize();

	int getMinVersion();

	int getMaxVersion();

	/**
	 * Whether the station may be used with the given type of command station.
	 */
	boolean isSupported(StationType stationType);

	String getName();
}
