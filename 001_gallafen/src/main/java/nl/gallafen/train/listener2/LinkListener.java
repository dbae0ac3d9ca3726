package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.LinkSource;
import nl.gallafen.train.model.ModelData;

/**
 * Link source callbacks about decoders.
 */
public abstract interface LinkListener
extends Listener
{
	void onEvent(LinkSource d);

	void onEvent(LinkSource c, Decoder l, ModelData e, Object o);

	void onStarted(LinkSource c, Decoder d);

	void onStopped(LinkSource c, Decoder d);

	void onStateChanged(LinkSource c, Decoder m, Feature r, boolean a);

	void onMoved(LinkSource c, Decoder n);

	void onAttached(LinkSource s, Decoder d);

	void onDetached(LinkSource s, Decoder d);
}
