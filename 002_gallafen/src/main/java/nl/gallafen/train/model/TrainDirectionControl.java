/*
 * An element that links a train with a direction and reports itself as object type TRAIN; its
 * tracking subscriber is a TrainDirectionListener bound to this element and the callback.
 */
package nl.gallafen.train.model;

public final class TrainDirectionControl extends DirectedVehicle {

	public TrainDirectionControl( Train2 train, Direction2 dir ) {
		super( train, dir );
	}

	@Override
	public ObjectType describe() {
		return ObjectType.TRAIN;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.TRAIN_DIRECTION;
	}

	public Train2 getTrain() {
		return (Train2) getRef();
	}

	@Override
	public Subscriber createTrack( Callback callback ) {
		return new TrainDirectionListener( this, callback );
	}

}
