package nl.gallafen.train.swing.edt;

import java.io.IOException;

import nl.gallafen.train.control.ConsistUpdate;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ConsistProvider;
import nl.gallafen.train.model.DeviceAddress;

/**
 * Base of the listeners that pass the consist events on to a handler.
 */
public abstract class ConsistDispatch {

	public abstract void onRemoved(final ConsistProvider host, final Consist model);

	public abstract void onChanged(final ConsistProvider host, final Consist model);

	public abstract void onStarted(final ConsistProvider host);

	public abstract void onUpdated(final ConsistProvider host, final Consist model, final ConsistUpdate update);

	public abstract void onMessage(final Consist model);

	public abstract void onError(final Consist model, final IOException e);

	public abstract void onStatus(final Consist model, final DeviceAddress device, final boolean connected);
}
