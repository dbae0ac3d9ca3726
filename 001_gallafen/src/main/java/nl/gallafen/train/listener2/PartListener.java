package nl.gallafen.train.listener2;

/**
 * Callbacks when parts attach to, detach from or move in a host.
 *
 * @param <H> the host of the parts
 * @param <P> the part
 * @param <D> the data that tells what changed
 */
public interface PartListener<H, P, D>
extends Listener
{
	void onAttached(H h, P p);

	void onDetached(H h, P p);

	void onEvent(H h);

	void onEvent(H h, P p, D d, Object o);

	void onMoved(H h, P p);
}
