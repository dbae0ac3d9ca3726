package nl.gallafen.train.swing.editing.listeners;

import java.util.function.Consumer;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.items.models.FeedbackListModel;

/**
 * Repaints the feedbacks a lane editor offers when a feedback of the layout changes, and then
 * tells the handler, if any, which feedback it was: null when the whole list changed.
 */
public final class LaneSelectionListener implements TrackListener {

	private final FeedbackListModel model;

	private Consumer<RailItem> handler;

	public LaneSelectionListener( final FeedbackListModel model ) {

		this.model = model;
	}

	public void setHandler( final Consumer<RailItem> handler ) {

		this.handler = handler;
	}

	@Override
	public void onItemOpened( final FeedbackManager2 manager, final RailItem item ) {

		changed( item );
	}

	@Override
	public void onItemClosed( final FeedbackManager2 manager, final RailItem item ) {

		changed( item );
	}

	@Override
	public void onItemPropertyChanged( final FeedbackManager2 manager, final RailItem item, final FeedbackProperty property,
			final Object value ) {

		changed( item );
	}

	@Override
	public void onManagerChanged( final FeedbackManager2 manager ) {

		changed( null );
	}

	@Override
	public void onItemFinished( final FeedbackManager2 manager, final RailItem item ) {

		changed( item );
	}

	private void changed( final RailItem item ) {

		this.model.refreshAll();
		if ( this.handler != null ) {
			this.handler.accept( item );
		}
	}
}
