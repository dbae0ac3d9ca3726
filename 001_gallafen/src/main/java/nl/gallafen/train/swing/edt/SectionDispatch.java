package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;

/**
 * Base of the listeners that pass the section events on to a handler.
 */
public abstract class SectionDispatch {

	protected abstract void onRemoved(final BlockProvider host, final Block2 model);

	protected abstract void onChanged(final BlockProvider host, final Block2 model);

	protected abstract void onStarted(final BlockProvider host);

	protected abstract void onUpdated(final BlockProvider host, final Block2 model, final BlockUpdate update);

	public abstract void onSkipped(final BlockProvider host, final Block2 skipped);
}
