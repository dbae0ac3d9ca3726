package nl.gallafen.train.swing;

import nl.gallafen.train.events.FeedbackTrackAdapter;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;

/**
 * Repaints the cells of an item of the selection model when it changes, and the whole grid
 * when the model itself changes.
 */
class GridTrackListener extends FeedbackTrackAdapter
{
	final BlockGridPanel grid;

	GridTrackListener( BlockGridPanel owner )
	{
		super();
		this.grid = owner;
	}

	@Override
	public void onItemOpened(FeedbackManager2 manager, RailItem item) {
		refreshItem( item );
	}

	@Override
	public void onItemClosed(FeedbackManager2 manager, RailItem item) {
		refreshItem( item );
	}

	@Override
	public void onUpdateTrack(FeedbackManager2 manager, RailItem item, FeedbackProperty property, Object value) {
		refreshItem( item );
	}

	@Override
	public void onReset(FeedbackManager2 manager, RailItem item) {
		refreshItem( item );
	}

	@Override
	public void onManagerChanged(FeedbackManager2 manager) {
		grid.repaintAll( );
	}

	private void refreshItem( RailItem item )
	{
		// Only track elements have addresses that lie in the grid.
		if (item instanceof TrackElement)
			grid.layoutChain( (TrackElement) item );
	}
}
