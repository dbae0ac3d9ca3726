package nl.gallafen.train.layout;

import nl.gallafen.common.ListenerList;
import nl.gallafen.train.events.TrainChangeListener;
import nl.gallafen.train.model.SensorSlots;

/**
 * Base of a page of sensor slots: knows the registry that owns the sensors and tells its listeners
 * of changes to one slot, or to the whole page with index -1.
 */
public abstract class ItemHost implements SensorSlots {

	private final OccupancyFeedbackListener owner;
	private final ListenerList listeners = ListenerList.create();

	protected ItemHost(final OccupancyFeedbackListener owner) {
		this.owner = owner;
	}

	public OccupancyFeedbackListener getOwner() {
		return(this.owner);
	}

	public void addListener(final TrainChangeListener l) {
		this.listeners.add(l);
	}

	public void removeListener(final TrainChangeListener l) {
		this.listeners.remove(l);
	}

	/**
	 * The sensors assigned to the slot changed.
	 */
	protected void fireItemAdded(final int index) {
		for(final Object l : this.listeners.snapshot()) {
			((TrainChangeListener)l).onChangeStart(this, index);
		}
	}

	/**
	 * The state of the slot changed.
	 */
	protected void fireItemRemoved(final int index) {
		for(final Object l : this.listeners.snapshot()) {
			((TrainChangeListener)l).onChangeEnd(this, index);
		}
	}
}
