/*
 * A condition element that refers to one train and reports itself as TRAIN, with no marker state
 * and never negated. Its tracking subscriber is a PredicateFilter that passes a query only when
 * the Train2 it finds is this item's train instance.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

public final class TrainItem extends ReferencedCondition {

	public TrainItem( Train2 train ) {
		super( train );
	}

	@Override
	public ObjectType describe() {
		return ObjectType.TRAIN;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.TRAIN;
	}

	@Override
	public Marker getState() {
		return null;
	}

	/**
	 * Single exactly when a train reference is set.
	 */
	@Override
	public boolean isSingle() {
		return getRef() != null;
	}

	@Override
	public boolean isNegated() {
		return false;
	}

	public Train2 getTrain() {
		return (Train2) getRef();
	}

	/**
	 * For two items of the same class, equality is delegated to sameAs.
	 */
	@Override
	public boolean equals( Object obj ) {
		boolean result;
		if ( this == obj ) {
			result = true;
		} else if ( obj == null || getClass() != obj.getClass() ) {
			result = false;
		} else {
			TrainItem
				other = (TrainItem) obj;
			result = sameAs( other );
		}
		return result;
	}

	@Override
	public String toString() {
		return "Train " + describeRef();
	}

	private boolean matchesTrain( Query query ) {
		return query.find( Train2.class ) == getTrain();
	}

	public PredicateFilter newFilter( Callback callback ) {
		return new PredicateFilter( callback, (Predicate<Query>) this::matchesTrain );
	}

	@Override
	public Subscriber createTrack( Callback callback ) {
		return newFilter( callback );
	}
}
