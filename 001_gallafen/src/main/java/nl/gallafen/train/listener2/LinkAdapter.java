/*
 * No-op implementation of every LinkListener callback, so a subclass overrides only the LinkSource
 * or Decoder events it needs: the two generic event forms, start and stop, feature state changes
 * with their boolean flag, moves, and attach or detach.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.LinkSource;
import nl.gallafen.train.model.ModelData;

public class LinkAdapter
implements LinkListener
{
	@Override
	public void onEvent(LinkSource source) {}

	@Override
	public void onEvent(LinkSource source, Decoder decoder, ModelData e, Object o) {}

	@Override
	public void onStarted(LinkSource source, Decoder decoder) {}

	@Override
	public void onStopped(LinkSource source, Decoder decoder) {}
	
	@Override
	public void onStateChanged(LinkSource source, Decoder decoder, Feature feature, boolean a) {}
	
	@Override
	public void onMoved(LinkSource source, Decoder decoder) {}

	@Override
	public void onAttached(LinkSource source, Decoder decoder) {}

	@Override
	public void onDetached(LinkSource source, Decoder decoder) {}
}
