package nl.gallafen.train.layout;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;

/**
 * A transfer table, an accessory whose state is the step position it is set to.
 */
public class TransferTable extends Accessory implements NodeState {

	/**
	 * Constructor
	 *
	 * @param name   the accessory name
	 * @param desc   the description
	 * @param value  the state of the table
	 */
	public TransferTable(String name, String desc, StepState value) {
		// A new table starts with the default connection table and RED as its connected state.
		super(name, desc, value, AccessoryType.DEFAULT);

		putProperty(ObjectProperty.TRANSFER_TABLE_CONNECTIONS, ConnectionTable.DEFAULT);
		putProperty(ObjectProperty.CONNECTED_STATE, AccessoryColor.RED);
	}

	/**
	 * Whether this property is occupied at the moment
	 */
	@Override
	public boolean isOccupied() {
		return true;
	}

	/**
	 * Returns the position to which this transfer table is currently set
	 */
	public StepState getTransferState() {
		return (StepState)super.getAccessoryState();
	}

	/**
	 * Returns the position to which this transfer table moves
	 */
	public StepState getNext() {
		return (StepState)super.getTargetState();
	}

	/**
	 * Returns the item type.
	 */
	public final ItemType getAspect() {
		return ItemType.TRANSFER_TABLE;
	}

	/**
	 * Returns the state proxy class of this block.
	 */
	@Override
	public Class getStateClass() {
		return StepState.class;
	}

	public Class getType() {
		return getStateClass();
	}

	/**
	 * Sets the step of this transfer table.
	 */
	public void setStep(int step) {
		if (step != getTransferState().getStep()) {
			int count = getConnections().getSlotCount();

			if ((step >= 0) && (step < count)) {
				setState(StepState.create(step, true));
			}
		}
	}

	/**
	 * Returns the route that should be set based on the given state.
	 *
	 * @param state the state proxy
	 * @return the chain of routes to apply
	 */
	@Override
	public RouteChain findSegment(State state) {
		RouteChain source = getSegment();
		RouteChain parent;

		// No segment, or a state other than StepState, yields no chain.
		if ((source == null) || !(state instanceof StepState)) {
			return null;
		}

		int iSource = source.getIndex();
		int iParent;
		int iState = ((StepState)state).getStep();
		int iOld = getTransferState().getStep();
		AccessoryColor position = getAccessory();
		RouteChain result;

		// Staying on the same step, or an inactive target step, gives only the own segment with
		// the opposite of the connected state.
		if (iOld == iState) {
			return RouteChain.ofWithDirection(iSource, position.opposite());

		} else if (!((StepState)state).isActive()) {
			return RouteChain.ofWithDirection(iSource, position.opposite());
		}

		// otherwise chain the connected state, preceded by the next segment if present
		result = RouteChain.ofWithDirection(iSource, position);
		parent = source.getNext();

		if (parent != null) {
			// Direction of travel picks the next segment's state: step 2 to 5 gives GREEN, step 5
			// to 2 gives RED.
			if (iOld < iState) {
				position = AccessoryColor.GREEN;
			} else {
				position = AccessoryColor.RED;
			}

			iParent = parent.getIndex();
			result = RouteChain.prependWithDirection(iParent, position, result);
		}

		return result;
	}

	/**
	 * To check the validity of a state change coming from this transfer table.
	 *
	 * @param accessoryId accessory requested to change
	 * @param requested   the state requested
	 * @param inverted    state inverted condition
	 * @return always AccessoryState2.NO
	 */
	@Override
	public State requestState(int accessoryId, AccessoryColor requested, boolean inverted) {
		return AccessoryState2.NO;
	}

	/**
	 * Returns a proxy based on an integer value.
	 *
	 * @param i the value
	 * @return the state proxy
	 */
	@Override
	public State stateOf(int i) {
		return StepState.fromValue(i);
	}

	/**
	 * Returns the connection table
	 */
	public ConnectionTable getConnections() {
		return getTypedProperty((Property)ObjectProperty.TRANSFER_TABLE_CONNECTIONS,
				ConnectionTable.class);
	}

	/**
	 * Assigns a new connection table to this accessory.
	 */
	public void setConnections(ConnectionTable table) {
		applyProperty(ObjectProperty.TRANSFER_TABLE_CONNECTIONS, table);
	}

	public final AccessoryColor getAccessory() {
		return getTypedProperty((Property)ObjectProperty.CONNECTED_STATE, AccessoryColor.class);
	}

	public final void setAccessory(AccessoryColor accessory) {
		applyProperty(ObjectProperty.CONNECTED_STATE, accessory);
	}

	/**
	 * Returns the position to which this transfer table moves.
	 */
	@Override
	public State getTargetState() {
		return getNext();
	}

	/**
	 * Returns the position to which this transfer table is currently set.
	 */
	@Override
	public State getAccessoryState() {
		return getTransferState();
	}
}
