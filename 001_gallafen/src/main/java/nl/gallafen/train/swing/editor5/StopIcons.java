package nl.gallafen.train.swing.editor5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

import nl.gallafen.train.route.StopInfo;

/**
 * The icons that show whether a route runs: a start symbol while it is active, a stop symbol while
 * it is finishing, and none when no route is set.
 */
public final class StopIcons {

	/** The border of a cell that shows one of these icons. */
	public static final Border emptyBorder = BorderFactory.createEmptyBorder( 0, 2, 0, 2 );

	private static final int SIZE = 12;

	private static final Icon START = new StopIcon( true );

	private static final Icon STOP = new StopIcon( false );

	private StopIcons() {
	}

	/**
	 * @return the icon for the stop state, or null for none (or no state)
	 */
	public static Icon forStop( final StopInfo stopInfo ) {
		if ( stopInfo == null ) {
			return null;
		}
		switch ( stopInfo ) {
		case ACTIVE:
			return START;
		case FINISHING:
			return STOP;
		default:
			return null;
		}
	}

	/**
	 * A green triangle for start, a red square for stop.
	 */
	private static final class StopIcon implements Icon {

		private final boolean start;

		StopIcon( final boolean start ) {
			this.start = start;
		}

		@Override
		public void paintIcon( final Component c, final Graphics g, final int x, final int y ) {
			if ( start ) {
				g.setColor( Color.GREEN.darker() );
				g.fillPolygon( new int[] { x + 2, x + SIZE - 2, x + 2 }, new int[] { y + 1, y + SIZE / 2, y + SIZE - 1 }, 3 );
			} else {
				g.setColor( Color.RED.darker() );
				g.fillRect( x + 2, y + 2, SIZE - 4, SIZE - 4 );
			}
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
