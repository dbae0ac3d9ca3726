/*
 * A subscriber that registers with its owner's train while active. It unregisters on deactivate,
 * on a bogie event and on disposal. On a bogie change it publishes the train to the callback when
 * the owner's direction is not moving or equals the train's location.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.BogieAdapter;

final class TrainDirectionListener

	extends BogieAdapter implements Subscriber {

	public TrainDirectionListener( TrainDirectionControl owner, Callback context ) {
		this.owner = owner;
		this.context = context;
	}

	final TrainDirectionControl owner;
	private final Callback context;

	@Override
	public void activate() {
		Train2 train = owner.getTrain();
		if ( train != null ) {
			train.addListener( this );
		}
	}

	@Override
	public void deactivate() {
		Train2 train = owner.getTrain();
		if ( train != null ) {
			train.removeListener( this );
		}
	}

	@Override
	public void onBogie( Train2 train ) {
		train.removeListener( this );
	}

	@Override
	public void onBogieChange( Train2 train, Direction2 dir ) {
		Direction2
			otherDir = owner.getDirection();
		if ( !otherDir.isMoving() || otherDir == train.getTrainLocation() ) {
			context.publish( this, train );			
		}
	}

	/**
	 * Checks the owner's train, or the Train2 found in the query when the owner has none; with no
	 * train at all the answer is false.
	 */
	@Override
	public boolean accepts( Query query ) {
		Train2 train = owner.getTrain();
		if ( train != null ) {
			return isFacing( train );
		} else {
			train = (Train2) query.find( Train2.class );
			return train == null ? false : isFacing( train );
		}
	}

	private boolean isFacing( Train2 train ) {
		Direction2
			otherDir = owner.getDirection();
		return train.getTrainLocation() == otherDir;
	}

	@Override
	public void disposed( Configurable item ) {
		onBogie( (Train2) item );
	}
}
