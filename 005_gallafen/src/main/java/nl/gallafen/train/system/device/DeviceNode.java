package nl.gallafen.train.system.device;

import java.util.EnumSet;
import java.util.Set;

/**
 * A node on the bus of an interface: its local id on that bus and the roles it plays.
 */
public final class DeviceNode {

	/**
	 * The roles a node can play.
	 */
	public enum Role {
		BOOSTER,
		COMMAND_STATION,
		OCCUPANCY,
		INPUTS,
		POSITIONS,
		ACCESSORIES,
		LIGHT_CONTROL
	}

	private final int localId;
	private final Set<Role> roles;

	/**
	 * @param localId the id of the node on its bus
	 * @param roles the roles of the node
	 */
	public DeviceNode(final int localId, final Set<Role> roles) {
		this.localId = localId;
		this.roles = roles.isEmpty() ? EnumSet.noneOf(Role.class) : EnumSet.copyOf(roles);
	}

	public int getLocalId() {
		return localId;
	}

	public boolean isBooster() {
		return roles.contains(Role.BOOSTER);
	}

	public boolean isCommandStation() {
		return roles.contains(Role.COMMAND_STATION);
	}

	public boolean hasOccupancy() {
		return roles.contains(Role.OCCUPANCY);
	}

	public boolean hasInputs() {
		return roles.contains(Role.INPUTS);
	}

	public boolean hasPositions() {
		return roles.contains(Role.POSITIONS);
	}

	public boolean hasAccessories() {
		return roles.contains(Role.ACCESSORIES);
	}

	public boolean hasLightControl() {
		return roles.contains(Role.LIGHT_CONTROL);
	}
}
