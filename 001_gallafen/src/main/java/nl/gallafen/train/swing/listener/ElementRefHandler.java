package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the ElementRef items on the event dispatch thread.
 */
public interface ElementRefHandler {

	void onRemoved(ElementRef elementRef);

	void onChanged(ElementRef elementRef);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(ItemProvider provider, ElementRef elementRef, TrackPartProperty update);
}
