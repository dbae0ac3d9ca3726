package nl.gallafen.train.swing.editing.listeners;

import java.util.function.Consumer;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.editing.sets.SelectionSet;

/**
 * Repaints the items of both side selections when an item of the layout changes or goes away, and
 * then tells the handler, if any, which item it was: null when it is no track element. It is added
 * to the accessories of the layout as their listener.
 */
public final class ItemSelectionListener implements ChangeListener2, Listener {

	private final SelectionSet previous;

	private final SelectionSet next;

	private Consumer<TrackElement> handler;

	public ItemSelectionListener( final SelectionSet previous, final SelectionSet next ) {

		this.previous = previous;
		this.next = next;
	}

	public void setHandler( final Consumer<TrackElement> handler ) {

		this.handler = handler;
	}

	@Override
	public void valueChanged( final Configurable source, final StateFlags key, final Object value ) {

		changed( source );
	}

	@Override
	public void disposed( final Configurable source ) {

		changed( source );
	}

	private void changed( final Configurable source ) {

		this.previous.refreshAll();
		this.next.refreshAll();
		if ( this.handler != null ) {
			this.handler.accept( source instanceof TrackElement ? (TrackElement) source : null );
		}
	}
}
