package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.model.decoder.DecoderInfo;
import nl.gallafen.util.MapFactory;

/**
 * Holder for mapping between {@link Item} objects and their hardware decoder configuration.
 */
public final class DecoderInfoMappings
{
	/**
	 * Marker for items whose decoder was removed. It stays in the map so a later update reports
	 * REMOVED rather than INIT.
	 */
	private static final DecoderInfo UNKNOWN_DECODER= new DummyDecoder();

	private final Map mappings= MapFactory.newHashMap();

	public synchronized void clear()
	{
		this.mappings.clear();
	}
	/**
	 * Returns true only when a real mapping was replaced by the marker; an unmapped or already
	 * marked item is left unchanged.
	 */
	public synchronized boolean markRemoved(final Item obj)
	{
		final var o= (DecoderInfo)this.mappings.get(obj);
		if (o!=null && o!=UNKNOWN_DECODER) {
			this.mappings.put(obj, UNKNOWN_DECODER);
			return true;
		} else
			return false;
	}

	/**
	 * Get the current mapping for a vehicle or accessory.
	 *
	 * @param obj the object to get the mapping from
	 * @return the mapping for the object, can be {@code null}
	 */
	public synchronized DecoderInfo getMapping(final PlacedItem obj)
	{
		return (DecoderInfo)this.mappings.get(obj);
	}
	/**
	 * Update the mapping for a vehicle or accessory.
	 *
	 * @param obj the object to update the mapping for
	 * @param mapping the new mapping for the object, can not be {@code null}
	 * @return the update result
	 */
	public synchronized UpdateResult updateMapping(final Item obj, final DecoderInfo mapping)
	{
		DecoderInfo previous= (DecoderInfo)this.mappings.get(obj);
		// A null mapping throws here. An equal mapping leaves the map untouched and reports VALID.
		if (mapping.equals(previous)) {
			return UpdateResult.VALID;
		} else {
			this.mappings.put(obj, mapping);
			// A previous marker means the item is being mapped again after a removal.
			if (previous==null)
				return UpdateResult.INIT;
			else
			if (previous==UNKNOWN_DECODER)
				return UpdateResult.REMOVED;
			else
				return UpdateResult.CHANGED;
		}
	}

	@Override
	public String toString()
	{
		return "DecoderMappings: "+this.mappings;
	}
}
