/*
 * Relays block-holder events about locomotives to a LocomotiveHandler. Removals and changes pass
 * only the locomotive. Updates also pass the holder and the changed PropertyName. The start event
 * hands over the holder's item list.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.swing.edt.BlockDispatch;
import nl.gallafen.train.swing.listener.LocomotiveHandler;

public class BlockListener extends BlockDispatch {

	private final LocomotiveHandler handler;

	public BlockListener(final LocomotiveHandler handler) {
		super();

		this.handler = handler;
	}

	@Override
	protected void onRemoved(final BlockHolder host, final Locomotive model) {
		handler.onRemoved(model);
	}

	@Override
	protected void onChanged(final BlockHolder host, final Locomotive model) {
		handler.onChanged(model);
	}

	@Override
	protected void onStarted(final BlockHolder host) {
		// On start the handler gets host.items() as its first full set; the later hooks report one
		// locomotive at a time.
		handler.onStarted(host.items());
	}

	@Override
	protected void onUpdated(final BlockHolder host, final Locomotive model, final PropertyName update) {
		handler.onUpdated(host, model, update);
	}
}
