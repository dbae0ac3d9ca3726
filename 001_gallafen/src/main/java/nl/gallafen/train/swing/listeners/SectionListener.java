package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.train.swing.edt.SectionDispatch;
import nl.gallafen.train.swing.listener.BlockHandler;

/**
 * Forwards block events from a BlockProvider to a BlockHandler, dropping the host except on
 * updates.
 */
public class SectionListener extends SectionDispatch {

	private final BlockHandler handler;

	public SectionListener(final BlockHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final BlockProvider host, final Block2 model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final BlockProvider host, final Block2 model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final BlockProvider host) {
		// The handler gets the provider's full block list as its initial load.
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final BlockProvider host, final Block2 model, final BlockUpdate update) {
		handler.onUpdated(host, model, update);
	}

	/**
	 * Skipped blocks are deliberately not forwarded; this override is public, unlike the other
	 * callbacks here.
	 */
	@Override
	public void onSkipped(BlockProvider host, Block2 skipped) {
	}
}
