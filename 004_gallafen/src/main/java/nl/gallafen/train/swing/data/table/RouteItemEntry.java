package nl.gallafen.train.swing.data.table;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * One row of a route item table: the kind of accessory, the accessory, the state it is set to
 * and the delay in milliseconds before the next item. A new row has no accessory and no state.
 */
public class RouteItemEntry {

	private ItemType type;
	private Signal detail;
	private State state;
	private int delay;

	public RouteItemEntry() {
		this(ItemType.TURNOUT, null, null, 0);
	}

	public RouteItemEntry(ItemType type, Signal detail, State state, int delay) {
		this.type = type;
		this.detail = detail;
		this.state = state;
		this.delay = delay;
	}

	public ItemType getType() {
		return type;
	}

	/**
	 * A change of kind clears the accessory and the state, which belong to the old kind.
	 */
	public void setType(ItemType type) {
		if (this.type != type) {
			this.type = type;
			this.detail = null;
			this.state = null;
		}
	}

	public Signal getDetail() {
		return detail;
	}

	public void setDetail(Signal detail) {
		this.detail = detail;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}
}
