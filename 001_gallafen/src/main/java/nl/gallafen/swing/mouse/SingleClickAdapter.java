/*
 * Runs the given action with the MouseEvent of every click.
 */
package nl.gallafen.swing.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

public final class SingleClickAdapter extends MouseAdapter {

	private final Consumer action;

	public SingleClickAdapter( final Consumer action ) {

		this.action = action;
	}

	@Override
	public void mouseClicked( final MouseEvent event ) {

		// There is no click-count check, so both clicks of a double click each trigger the action.
		action.accept( event );
	}
}
