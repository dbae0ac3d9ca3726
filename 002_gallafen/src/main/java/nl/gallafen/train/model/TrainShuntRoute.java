/*
 * Records a shunt event for a train, keyed by a value and an index. withIndex and withId copy the
 * event with a new index and return the same event when the index already matches. Equality rests
 * on isSameValue.
 */
package nl.gallafen.train.model;

public final class TrainShuntRoute extends EventBase {
	public TrainShuntRoute(Train2 train, EventValue value, int index) {
		super(train, value, index);
	}

	public Train2 getTrain() {
		return (Train2) getRef();
	}

	@Override
	public ActionType getEventType() {
		return ActionType.TRAIN_SHUNT;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.TRAIN;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else {
			return isSameValue((TrainShuntRoute)obj);
		}
	}
	
	public TrainShuntRoute withIndex(int index) {
		if (getId() == index) {
			return this;
		}
		return new TrainShuntRoute((Train2)getRef(), getValue(), index);
	}
	
	@Override
	public Action2 withId(int index) {
		return withIndex(index);
	}
}
