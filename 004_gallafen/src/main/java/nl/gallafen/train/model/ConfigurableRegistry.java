package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;

/**
 * Interface for class that accepts settings for configurable entries
 */
public interface ConfigurableRegistry extends TrainHandle {
	/**
	 * Entries are registered under a header before values are set for them.
	 */
	void register(String header, Configurable2 entry);
	void setValue(Configurable2 entry, Property key, int value);
	void setValue(Configurable2 entry, Property key, boolean value);
	void setValue(Configurable2 entry, Property key, Object value);
	/**
	 * setDefault exists next to setValue so a default can be kept apart from the value actually
	 * set.
	 */
	void setDefault(Configurable2 entry, Property key, int value);
	void setDefault(Configurable2 entry, Property key, boolean value);
	void setDefault(Configurable2 entry, Property key, Object value);
	/**
	 * The most entries the licence allows; 0 when it sets no count for this kind of entry.
	 */
	int getLimit();
	/**
	 * Replaces the entries with the given ones as far as the limit allows; returns those beyond
	 * the limit, which are not added.
	 */
	ImmutableList addWithinLimit(Collection entries);
	void clear();
}
