package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.LinkSource;
import nl.gallafen.train.model.ModelData;

/**
 * Empty defaults for every link callback.
 */
public class LinkAdapter
implements LinkListener
{
	@Override
	public void onEvent(LinkSource d) {}

	@Override
	public void onEvent(LinkSource c, Decoder l, ModelData e, Object o) {}

	@Override
	public void onStarted(LinkSource c, Decoder d) {}

	@Override
	public void onStopped(LinkSource c, Decoder d) {}
	
	@Override
	public void onStateChanged(LinkSource c, Decoder m, Feature r, boolean a) {}
	
	@Override
	public void onMoved(LinkSource c, Decoder n) {}

	@Override
	public void onAttached(LinkSource s, Decoder d) {}

	@Override
	public void onDetached(LinkSource s, Decoder d) {}
}
