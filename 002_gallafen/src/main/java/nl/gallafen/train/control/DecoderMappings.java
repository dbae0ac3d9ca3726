/*
 * Keeps the decoder configuration last applied to each locomotive, with every access synchronized
 * on the instance. Removal stores a shared empty placeholder instead of deleting the key, so a
 * later update can tell a re-added mapping from a first one.
 */
package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.MapFactory;

public final class DecoderMappings {

	private static final DecoderConfig EMPTY_MAPPING = new EmptyDecoderConfig();

	private final Map mappings;

	public DecoderMappings() {
		this.mappings = MapFactory.newHashMap();
	}

	public synchronized void clear() {
		mappings.clear();
	}

	public synchronized boolean removeMapping(Locomotive loc) {
		DecoderConfig config = (DecoderConfig) mappings.get(loc);
		// Returns false when no mapping exists or it is already the placeholder.
		if (config != null && config != EMPTY_MAPPING) {
			mappings.put(loc, EMPTY_MAPPING);
			return true;
		}
		return false;
	}

	public synchronized DecoderConfig getMapping(VehicleModel m) {
		return (DecoderConfig) mappings.get(m);
	}

	public synchronized MappingResult updateMapping(Locomotive loc, DecoderConfig profile) {
		DecoderConfig old = (DecoderConfig) mappings.get(loc);
		// profile must not be null. An equal profile gives VALID and nothing changes; otherwise
		// INIT for a new key, REMOVED when replacing the placeholder, and CHANGED for all others.
		if (profile.equals(old)) {
			return MappingResult.VALID;
		}
		mappings.put(loc, profile);
		if (old == null) {
			return MappingResult.INIT;
		}
		if (old == EMPTY_MAPPING) {
			return MappingResult.REMOVED;
		}
		return MappingResult.CHANGED;
	}

	@Override
	public synchronized String toString() {
		return "DecoderMappings: " + mappings;
	}

}
