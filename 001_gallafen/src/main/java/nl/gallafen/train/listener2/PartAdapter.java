package nl.gallafen.train.listener2;

/**
 * Empty defaults for part callbacks.
 *
 * @param <H> the host of the parts
 * @param <P> the part
 * @param <D> the data that tells what changed
 */
public class PartAdapter<H, P, D>
implements PartListener<H, P, D>
{
	@Override
	public void onAttached(H h, P p)
	{}

	@Override
	public void onDetached(H h, P p)
	{}

	@Override
	public void onEvent(H h)
	{}

	@Override
	public void onEvent(H h, P p, D d, Object o)
	{}

	@Override
	public void onMoved(H h, P p)
	{}
}
