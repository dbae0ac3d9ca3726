/*
 * Interval gate bound to one element that keeps an int state, where a negative value means
 * detached. setState calls onAttach when the state first turns non-negative and onDetach when it
 * turns negative again; clear detaches. Blink requests are posted to the Swing event thread and
 * passed to the Context with the current state. A request is dropped if the panel has been
 * detached by then.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.listener2.IntervalGate;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;

public abstract class TrackItemPanel extends IntervalGate implements ColumnValue {

	private final Context	handler;
	private final Element2	item;
	/**
	 * Starts at -1, detached, so the first non-negative setState attaches.
	 */
	private int				state	= -1;

	protected TrackItemPanel( final Element2 item, final TimeInterval interval, final Context handler ) {
		super( interval );
		this.item = item;
		this.handler = handler;
	}

	@Override
	public String getName() {
		return item.getName();
	}

	public final Element2 getItem() {
		return item;
	}

	@Override
	public final void setState( final int state ) {
		// An unchanged value returns early, so each transition fires once. For example, -1 to 3
		// attaches, 3 to 5 only stores 5, and 5 to -2 detaches.
		if ( this.state == state ) return;
		// a negative state means detached: attach on the first valid state, detach when it turns negative
		if ( this.state < 0 ) {
			if ( state >= 0 ) onAttach( item );
		} else if ( state < 0 ) onDetach( item );
		this.state = state;
	}

	@Override
	public final int getState() {
		return state;
	}

	protected final void scheduleBlinkOn() {
		// invokeLater defers the call, so the state is read when the call runs, not when it was
		// scheduled.
		SwingUtil.invokeLater( this::onBlinkOn );
	}

	protected final void scheduleBlinkOff() {
		SwingUtil.invokeLater( this::onBlinkOff );
	}

	private void onBlinkOn() {
		if ( state >= 0 ) handler.blinkOn( state );
	}

	private void onBlinkOff() {
		if ( state >= 0 ) handler.blinkOff( state );
	}

	@Override
	public void setVisible( final boolean visible ) {}

	@Override
	public void clear() {
		setState( -1 );
	}

	protected abstract void onAttach( Element2 item );

	protected abstract void onDetach( Element2 item );

	/**
	 * The element as an item, or null when the element is none.
	 */
	@Override
	public Item2 asItem() {
		final Element2 item = getItem();
		return item instanceof Item2 ? (Item2) item : null;
	}
}
