/*
 * Runs the given action with the MouseEvent of a double click.
 */
package nl.gallafen.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

public final class DoubleClickAdapter extends MouseAdapter {

	private final Consumer action;

	public DoubleClickAdapter( final Consumer action ) {

		this.action = action;
	}

	@Override
	public void mouseClicked( final MouseEvent event ) {

		// Only a click count of exactly 2 triggers the action, so the third click of a triple
		// click is ignored.
		if ( event.getClickCount() == 2 ) action.accept( event );
	}
}
