package nl.gallafen.train.remote;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;

/**
 * Help class to maintain route logic.
 * 
 */
public final class TrackRouting {

	public static final String SEPARATOR = "_";
	
    public static final int MAX_ROUTE_LENGTH = 2000;

    /**
     * Apply the best route candidate.
     * @param element Owner element
     * @param address Address on bus
     * @param accessory Accessory setting
     */
	public static void applyBestSignal(TrackElement element, int address, AccessoryColor accessory) {
    	// No occupancy means the element has no bus addresses, so there is nothing to update.
    	Address3 occupancy = element.getAddresses();
    	if (occupancy == null) {
    		return;
    	}
		DeviceCategory cat = element.getRight();
		if (cat instanceof RouteCategory) {
			RouteCategory ri = (RouteCategory) cat;
			StateMapping map = ri.getStateMapping();
			// The position of the address in the occupancy becomes the output number of the
			// message. An address outside the occupancy is ignored.
			int out = occupancy.positionOf(address);
			if (out < 0) {
				return;
			}
			MessageType message = PortEntry.messageFor(out, accessory);
			State bestState = null;
			int bestCount = 0;
			PortEntry current = map.findEntry(element.getHead());
			ImmutableList check = current.getMessages();
			// Only states other than the current one that contain this message are candidates.
			// Each scores 1, plus 1 for every other message it shares with the current state. For
			// example, candidate [m, a, b] against current [a, c] scores 2. Because of the strict
			// '>', a tie keeps the earlier candidate.
			for (PortEntry cand : map.getStates()) {
				if (cand != current) {
					ImmutableList messages = cand.getMessages();
					int index = messages.indexOf(message);
					if (index >= 0) {
						// Loop through output signals
						int count = 1;
						int size = messages.size();
						for (int i = 0; i < size; i++) {
							if (i != index) {
								if (check.contains(messages.get(i))) {
									count++;
								}
							}
						}
						if (count > bestCount) {
							bestState = cand.getState();
							bestCount = count;
						}
					}
				}
			}
			// If no candidate contains the message, the element keeps its state.
			if (bestState != null) {
				element.release(bestState);
			}
		} else 
			switch (cat.getType()) {
			case LIGHT:
				// Green switches the light on and red off, as in findRoute.
				element.release(accessory.isGreen() ? LightColor.ON : LightColor.OFF);
				break;
			default:
				break;
		}
	}

	/**
	 * Get route from signals of an element.
	 * @param element Track element
	 * @param head Head state
	 * @return Route
	 */
	public static Address3 findRoute(TrackElement element, State head) {
    	Address3 occupancy = element.getAddresses();
    	if (occupancy == null) {
    		return null;
    	}
		DeviceCategory cat = element.getRight();
		if (cat instanceof RouteCategory) {
			RouteCategory ri = (RouteCategory) cat;
			StateMapping map = ri.getStateMapping();
			PortEntry current = map.findEntry(head);
			if (current == null) {
				return null;
			}
			return current.mapAddress(occupancy);
		}
		switch (cat.getType()) {
		case LIGHT: {
			// For LIGHT elements, head must be a LightColor, or this cast fails.
			AccessoryColor accessory = AccessoryColor.fromLight(((LightColor) head).isOn());
			return Address3.of(occupancy.getAddress(), accessory);
		}
		default:
			return null;
		}
	}
	
	/** Class not mean to be instantiated. */
	private TrackRouting() {}
}
