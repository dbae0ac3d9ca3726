/*
 * Track item panel with no element that reports a fixed text as its name; attaching and detaching
 * do nothing.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Element2;

public final class FixedTextPanel extends TrackItemPanel {

	private final String text;

	public FixedTextPanel( final String text, final TimeInterval interval, final Context handler ) {
		// A null item works here because getName is overridden and never calls item.getName().
		super( null, interval, handler );
		this.text = text;
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	protected void onAttach( final Element2 item ) {}

	@Override
	protected void onDetach( final Element2 item ) {}
}
