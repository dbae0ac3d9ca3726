package nl.gallafen.train.accessory;

import java.util.EnumMap;

import nl.gallafen.util.Comparisons;

/**
 * A set of properties that are checked when a setting has changed
 */
public final class SpecificsDiff {
	/** The set before the change  */
	private final Specifics before;
	
	/** The set after the change  */
	private final Specifics after;
	
	/** A cache with the boolean results */
	private final EnumMap<SettingKey, Boolean> cache;
	
	/**
	 * Constructor
	 * @param before the set before the change
	 * @param after the set after the change 
	 */
	public SpecificsDiff(Specifics before, Specifics after) {
		super();
		
		this.before = before;
		this.after = after;
		this.cache = new EnumMap<>(SettingKey.class);
	}

	/**
	 * Checks whether a property has changed
	 * @param key the property to check
	 * @return true, if the property has changed
	 */
	public boolean changed(SettingKey key) {
		// Each key is compared at most once; results are cached because both sets are immutable.
		Boolean result = this.cache.get(key);
		
		if (result == null) {
			String code = key.getCode();
			// A property absent on both sides counts as unchanged; present on one side only counts
			// as changed.
			result = !Comparisons.equalsNullSafe(this.before.getProperty(code), this.after.getProperty(code));
			this.cache.put(key, result);
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return "Specific changes :" + this.after;
	}
}
