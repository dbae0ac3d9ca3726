/*
 * Drives a drag-to-resize gesture near an edge through a three-state machine. Hovering near the
 * edge shows the resize cursor, pressing there starts sizing, and dragging or releasing hands the
 * event to applyResize. Subclasses supply the edge distance, the current value captured at the
 * start, and the resize itself.
 */
package nl.gallafen.swing.mouse;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

public abstract class ResizeMouseAdapter extends MouseInputAdapter {

	private final JComponent component;
	private final Cursor resizeCursor;

	/**
	 * NONE when idle, SHOWING while the cursor hovers near the edge, and SIZING during a
	 * press-and-drag.
	 */
	private ResizeState state = ResizeState.NONE;

	/**
	 * Value captured when a press starts sizing, available to applyResize through getStartValue
	 * for computing the change.
	 */
	private int startValue;

	public ResizeMouseAdapter( final JComponent component, final int cursorId ) {

		this( component, Cursor.getPredefinedCursor( cursorId ) );
	}

	public ResizeMouseAdapter( final JComponent component, final Cursor resizeCursor ) {

		this.component = component;
		this.resizeCursor = resizeCursor;
	}

	public void install( final JComponent component ) {

		component.addMouseListener( this );
		component.addMouseMotionListener( this );
	}

	@Override
	public void mouseMoved( final MouseEvent e ) {

		// Moves are ignored while sizing, so the cursor is not reset during a drag.
		if ( state == ResizeState.SIZING ) return;

		if ( isNearEdge( e ) ) {

			if ( state == ResizeState.NONE ) {

				state = ResizeState.SHOWING;
				component.setCursor( resizeCursor );
			}
		}
		else if ( state == ResizeState.SHOWING ) stopSizing();
	}

	@Override
	public void mousePressed( final MouseEvent e ) {

		// A press near the edge starts sizing whatever the current state is.
		if ( isNearEdge( e ) ) startSizing();
	}

	@Override
	public void mouseReleased( final MouseEvent e ) {

		if ( state == ResizeState.SIZING ) {

			applyResize( e );
			stopSizing();
		}
	}

	@Override
	public void mouseExited( final MouseEvent e ) {

		switch ( state ) {

			case NONE:
				break;

			case SHOWING:
				stopSizing();
				break;

			case SIZING:
				// Only stop sizing when the mouse left to the left or the top
				if ( e.getX() < 0 || e.getY() < 0 ) stopSizing();
		}
	}

	@Override
	public void mouseDragged( final MouseEvent e ) {

		if ( state == ResizeState.SIZING ) applyResize( e );
	}

	private void startSizing() {

		state = ResizeState.SIZING;
		component.setCursor( resizeCursor );

		startValue = getCurrentValue();
	}

	private void stopSizing() {

		state = ResizeState.NONE;
		component.setCursor( Cursor.getDefaultCursor() );
	}

	private boolean isNearEdge( final MouseEvent e ) {

		final int edge = getEventPosition( e );

		// Counts as near the edge for positions -5 through 3 reported by getEventPosition; for
		// example, 2 qualifies but -6 does not.
		return edge > -6 && edge < 4;
	}

	public final int getStartValue() {

		return startValue;
	}

	protected abstract int getCurrentValue();

	protected abstract int getEventPosition( final MouseEvent e );

	protected abstract void applyResize( final MouseEvent e );
}
