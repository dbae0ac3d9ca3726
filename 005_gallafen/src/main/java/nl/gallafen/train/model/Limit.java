package nl.gallafen.train.model;

/**
 * Item for a list of warn level limits.
 */
public final class Limit {

	/**
	 * Create a new limit with an upper value (see {@link #getThreshold()}).
	 *
	 * @param quality Quality for values up to <code>minimum</code>
	 * @param minimum Upper value of this level
	 *
	 * @return New limit
	 */
	public static Limit of(Quality quality, float minimum){
		// Same as the constructor. The minimum argument is the inclusive upper bound of this
		// level, not a lower one.
		return new Limit(quality, minimum);
	}

	/**
	 * Quality level if a value is equal to or below the {@link #minimum} value.
	 */
	private final Quality	quality;

	/**
	 * Inclusive upper bound of the values classified with {@link #quality}.
	 * The lower bound of the lowest level is the {@link LimitSet#getMinimum() minimum of the limit set}.
	 */
	private final float		minimum;

	public Limit(Quality quality, float minimum){
		this.quality=quality;
		this.minimum=minimum;
	}

	public Quality getQuality(){
		return this.quality;
	}

	/**
	 * LimitSet.qualityOf returns the quality of the first limit whose threshold is at or above the
	 * value.
	 */
	public float getThreshold(){
		return this.minimum;
	}

	@Override
	public int hashCode(){
		return quality.hashCode()^Float.floatToIntBits(minimum);
	}

	@Override
	public boolean equals(Object o){
		// Quality is an enum, so identity comparison is enough.
		return this==o||
			o!=null&&getClass()==o.getClass()&&((Limit)o).quality==quality&&((Limit)o).minimum==minimum;
	}

	@Override
	public String toString(){
		return "Limit quality="+quality.name()+", value="+minimum;
	}
}
