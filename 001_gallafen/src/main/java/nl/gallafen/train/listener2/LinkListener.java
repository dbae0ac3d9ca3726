/*
 * Callbacks about a LinkSource and its Decoder: a bare event, an event with ModelData and an
 * untyped value, start, stop, a Feature changing with a boolean flag, moves, and attach or detach.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.LinkSource;
import nl.gallafen.train.model.ModelData;

public abstract interface LinkListener
extends Listener
{
	void onEvent(LinkSource source);

	void onEvent(LinkSource source, Decoder decoder, ModelData e, Object o);

	void onStarted(LinkSource source, Decoder decoder);

	void onStopped(LinkSource source, Decoder decoder);

	void onStateChanged(LinkSource source, Decoder decoder, Feature feature, boolean a);

	void onMoved(LinkSource source, Decoder decoder);

	void onAttached(LinkSource source, Decoder decoder);

	void onDetached(LinkSource source, Decoder decoder);
}
