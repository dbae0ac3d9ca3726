package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;

import nl.gallafen.train.swing.editor5.RouteView;
import nl.gallafen.train.swing.editor5.SelectionHolder;
import nl.gallafen.util.Messages;

public final class LanePanel extends AbstractColumn {

	public LanePanel( final boolean visible ) {
		super( Messages.getString( "lane" ), visible ); //$NON-NLS-1$
	}

	/**
	 * Shows the route view's source, the element it holds, as item text and returns the shared
	 * label as the renderer; a source that is no item shows a dash.
	 */
	public JComponent updateLane( final RouteView routeView ) {
		final Element2 source = routeView.getItem();
		setItemText( source instanceof Item2 ? (Item2) source : null );
		return label;
	}

	@Override
	public int getWidth() {
		return 60;
	}

	@Override
	public JComponent createComponent( final SelectionHolder selection ) {
		// The selection itself must be a RouteView here.
		return updateLane( (RouteView) selection );
	}
}
