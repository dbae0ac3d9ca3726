package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.ImmutableList;

/**
 * List of upper values for each quality level of a {@link Quantity}.<br>
 * Values that are NaN, below the minimum or above the highest limit have
 * quality {@link Quality#NONE}.
 *
 * @see Limit
 * @see Quality
 */
public final class LimitSet implements Iterable<Limit> {

	/**
	 * Limits must be in ascending threshold order because qualityOf stops at the first threshold
	 * at or above the value. Example: 11 V is above 10 and at most 12, so WARNING. 30 V exceeds
	 * 28, so NONE.
	 */
	public static final LimitSet VOLTAGE    =LimitSet.of(Quantity.VOLTAGE, 0f, ImmutableList.of(
		Limit.of(Quality.EMERGENCY,10f),
		Limit.of(Quality.WARNING,12f),
		Limit.of(Quality.GOOD,   20f),
		Limit.of(Quality.WARNING,24f),
		Limit.of(Quality.EMERGENCY,28f)
	));

	/**
	 * Thresholds are inclusive, so exactly 2 A is still GOOD and 2.01 A is WARNING.
	 */
	public static final LimitSet CURRENT    =LimitSet.of(Quantity.CURRENT, 0f, ImmutableList.of(
		Limit.of(Quality.GOOD,2f),
		Limit.of(Quality.WARNING,3f),
		Limit.of(Quality.EMERGENCY,4f)
	));

	public static final LimitSet TEMPERATURE=LimitSet.of(Quantity.TEMPERATURE, 0f, ImmutableList.of(
		Limit.of(Quality.COOL,40f),
		Limit.of(Quality.WARM,60f),
		Limit.of(Quality.HOT,100f)
	));

	/**
	 * Create a new limit set for a specific <code>quantity</code>.
	 *
	 * @param quantity Quantity for these limits
	 * @param minimum  Minimum value for this <code>quantity</code>
	 * @param limits   List of warn level limits
	 *
	 * @return Created limit set
	 *
	 * @see Limit
	 * @see Limit#of(Quality, float)
	 */
	public static final LimitSet of(Quantity quantity, float minimum, ImmutableList<Limit> limits){
		return new LimitSet(quantity, minimum, limits);
	}

	private final Quantity		quantity;
	private final float			minimum;
	private final ImmutableList<Limit> limits;

	private LimitSet(Quantity quantity, float minimum, ImmutableList<Limit> limits){
		this.quantity=quantity;
		this.minimum=minimum;
		this.limits=limits;
	}

	public Quantity getQuantity(){
		return this.quantity;
	}

	/**
	 * Are there any limits in the set for this quantity.
	 *
	 * @return True when there are no limits
	 */
	public boolean isEmpty(){
		return this.limits.isEmpty();
	}

	public float getMinimum(){
		return this.minimum;
	}

	public float getMaximum(){
		// With no limits the maximum equals the minimum.
		return this.limits.isEmpty()?this.minimum:this.limits.getLast().getThreshold();
	}

	/**
	 * A quality can appear more than once. WARNING in VOLTAGE is at indices 1 and 3; this returns
	 * 1 and lastIndexOf returns 3.
	 */
	public int indexOf(Quality quality){
		int index=0;
		for(Limit limit: this.limits){
			if(limit.getQuality()==quality){
				return index;
			}
			index++;
		}
		return -1;
	}

	public int lastIndexOf(Quality quality){
		for(int index=this.limits.size()-1; index>=0; index--){
			if(this.limits.get(index).getQuality()==quality){
				return index;
			}
		}
		return -1;
	}

	public float getRange(){
		// Example for VOLTAGE: 28 - 0 = 28. An empty set gives 0.
		return this.limits.isEmpty()?0f:this.limits.getLast().getThreshold()-this.minimum;
	}

	/**
	 * Values below the minimum, NaN, or above the last threshold fall through to NONE.
	 */
	public Quality qualityOf(float value){
		/* Return NONE when value is NaN or below the minimum */
		if(!Float.isNaN(value)&&value>=this.minimum){
			/* Detect level for value with quality for the specific level */
			for(Limit limit: this.limits){
				if(value<=limit.getThreshold()){
					return limit.getQuality();
				}
			}
		}
		return Quality.NONE;
	}

	public int size(){
		return this.limits.size();
	}

	public Limit getLimit(int index){
		return this.limits.get(index);
	}

	@Override
	public Iterator<Limit> iterator(){
		return this.limits.iterator();
	}

	@Override
	public void forEach(Consumer<? super Limit> action){
		this.limits.forEach(action);
	}

	@Override
	public int hashCode(){
		return this.limits.hashCode()^Float.floatToIntBits(minimum);
	}

	@Override
	public boolean equals(Object o){
		return this==o||
			o!=null&&getClass()==o.getClass()&&((LimitSet)o).minimum==this.minimum&&this.limits.sameElements(((LimitSet)o).limits);
	}

	@Override
	public String toString(){
		return quantity+", min="+minimum+", limits "+limits;
	}
}
