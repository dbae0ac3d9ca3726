package nl.gallafen.train.swing.listener.filter;

import nl.gallafen.train.swing.listener.model.FeedbackCollector;

/**
 * Passes the items that are added to, changed in or removed from the layout on to a feedback
 * list, which keeps the feedbacks among them.
 */
public final class TrainListener {

	private final FeedbackCollector target;

	public TrainListener( final FeedbackCollector target ) {

		this.target = target;
	}

	public void onAdded( final Object item ) {

		target.add( item );
	}

	public void onChanged( final Object item ) {

		target.update( item );
	}

	public void onRemoved( final Object item ) {

		target.remove( item );
	}
}
