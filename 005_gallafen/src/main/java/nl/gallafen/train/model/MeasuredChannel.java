package nl.gallafen.train.model;

/**
 * Describes a single measured channel: the {@link Quantity measured quantity} and its
 * current <code>value</code>.
 */
public final class MeasuredChannel {

	/**
	 * Measured quantity.
	 *
	 * @see Quantity
	 */
	private final Quantity	quantity;

	/**
	 * Current value for the given {@link #quantity}.
	 */
	private final float		value;

	/**
	 * Constructor for this channel.
	 *
	 * @param quantity Quantity measured
	 * @param value    Current measured value
	 */
	public MeasuredChannel(Quantity quantity, float value){
		this.quantity=quantity;
		this.value=value;
	}

	public Quantity getQuantity(){
		return quantity;
	}

	public float getValue(){
		return value;
	}

	@Override
	public int hashCode(){
		// Mixes the quantity hash with the float bits, taking 0.0 and -0.0 alike, so channels that
		// are equal under equals also get equal hashes.
		return quantity.hashCode()^(value==0.0f?0:Float.floatToIntBits(value));
	}

	@Override
	public boolean equals(Object o){
		// Quantity is an enum, so identity comparison is enough; the value is compared with float
		// ==.
		return this==o ||
			o!=null&&getClass()==o.getClass()&&
				((MeasuredChannel)o).quantity==quantity&&
				((MeasuredChannel)o).value==value;
	}

	@Override
	public String toString(){
		return "MeasuredChannel "+quantity+" = "+value;
	}
}
