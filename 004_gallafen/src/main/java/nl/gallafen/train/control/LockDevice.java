package nl.gallafen.train.control;

import java.util.HashMap;
import java.util.Map;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Remembers the decoder configuration last sent for each locomotive, so the configuration only goes
 * out again when it changed.
 */
public final class LockDevice {

	private final Map<Locomotive2, DecoderSpec> configured = new HashMap<>();

	/**
	 * Records the decoder configuration of a locomotive.
	 *
	 * @return <code>true</code> when this configuration was already recorded for the locomotive,
	 *         so it need not be sent again.
	 */
	public synchronized boolean configure( Locomotive2 loc, DecoderSpec spec) {

		DecoderSpec old = configured.put( loc, spec);
		return spec.equals( old);
	}

	/**
	 * Forgets all recorded configurations, so each is sent again on next use.
	 */
	public synchronized void release() {

		configured.clear();
	}
}
