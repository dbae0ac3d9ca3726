/*
 * Adapts the SectionDispatch and MarkerListener callbacks for Block2 items to a single
 * BlockHandler. The standard hooks forward directly. Each marker callback that names a block is
 * folded into onChanged, so the handler cannot tell a stop, reset, next, previous, state or data
 * marker from a plain change. The key, value and TrackState arguments are discarded, and ticks and
 * skipped blocks produce no call.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.listener2.MarkerListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.TrackState;
import nl.gallafen.train.swing.edt.SectionDispatch;
import nl.gallafen.train.swing.listener.BlockHandler;

/**
 * Forwards block events from a BlockProvider to a BlockHandler, dropping the host except on
 * updates. The marker events of a block reach the handler as a change of that block.
 */
public class SectionListener extends SectionDispatch implements MarkerListener {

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
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final BlockProvider host, final Block2 model, final BlockUpdate update) {
		handler.onUpdated(host, model, update);
	}

	@Override
	public void onMarkerStop(final BlockProvider host, final Block2 block) {
		// Each marker hook routes through this class's own onChanged rather than calling the
		// handler, so a subclass that overrides onChanged also sees marker events.
		onChanged(host, block);
	}

	@Override
	public void onMarkerReset(final BlockProvider host, final Block2 block) {
		onChanged(host, block);
	}

	/**
	 * A tick concerns no block, so nothing is forwarded.
	 */
	@Override
	public void onMarkerTick(final BlockProvider host) {
	}

	@Override
	public void onMarkerWithData(final BlockProvider host, final Block2 block, final TrackData key, final Object value) {
		onChanged(host, block);
	}

	@Override
	public void onMarkerState(final BlockProvider host, final Block2 block, final TrackState data) {
		onChanged(host, block);
	}

	@Override
	public void onMarkerChange(final BlockProvider host, final Block2 block) {
		onChanged(host, block);
	}

	@Override
	public void onMarkerNext(final BlockProvider host, final Block2 block) {
		onChanged(host, block);
	}

	@Override
	public void onMarkerPrevious(final BlockProvider host, final Block2 block) {
		onChanged(host, block);
	}

	/**
	 * A skipped block causes no handler call.
	 */
	@Override
	public void onSkipped(BlockProvider host, Block2 skipped) {
	}
}
