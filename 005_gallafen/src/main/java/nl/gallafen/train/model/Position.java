package nl.gallafen.train.model;

import nl.gallafen.train.control.Marker;

/**
 * Accessory address with its direction.
 */
public final class Position implements Marker {

	/**
	 * Shared instances for address 0 with BOTH or NONE, which the factories return instead of
	 * creating new objects.
	 */
	public static final Position ZERO_BOTH=new Position(0, AccessoryColor.BOTH);
	public static final Position ZERO_NONE=new Position(0, AccessoryColor.NONE);

	/**
	 * The position of no address, as ZERO_NONE.
	 */
	public static final Position EMPTY=ZERO_NONE;

	public static Position of(int number){
		return number==0?ZERO_BOTH:new Position(number, AccessoryColor.BOTH);
	}

	public static Position ofNone(int number){
		return number==0?ZERO_NONE:new Position(number, AccessoryColor.NONE);
	}

	public static Position of(int number, AccessoryColor direction){
		// For address 0 only BOTH and NONE reuse a shared constant. Every other direction always
		// gets a new object.
		return number==0?direction.isBoth()?ZERO_BOTH:direction.isNone()?ZERO_NONE:new Position(number, direction):new Position(number, direction);
	}

	/**
	 * A switch or point number whose side is not chosen.
	 */
	public static Position ofSwitch(int number){
		return ofNone(number);
	}

	/**
	 * A switch or point number with the given side, as of(number, state).
	 */
	public static Position ofState(int number, AccessoryColor state){
		return of(number, state);
	}

	private final int number;
	private final AccessoryColor direction;

	private Position(int number, AccessoryColor direction){
		this.number=number;
		this.direction=direction;
	}

	public boolean isZero(){
		return this.number==0;
	}

	public int getNumber(){
		return this.number;
	}

	public AccessoryColor getDirection(){
		return this.direction;
	}

	/**
	 * The address number, as getNumber.
	 */
	public int getAddress(){
		return this.number;
	}

	/**
	 * The address number, as getNumber.
	 */
	public int getValue(){
		return this.number;
	}

	/**
	 * The direction, as getDirection.
	 */
	public AccessoryColor getState(){
		return this.direction;
	}

	/**
	 * True when the side is red or green.
	 */
	public boolean isFlagged(){
		return this.direction.isLit();
	}

	/**
	 * True for a track address, which covers both sides.
	 */
	public boolean isEnd(){
		return this.direction.isBoth();
	}

	/**
	 * True for any address but 0.
	 */
	public boolean isValid(){
		return !isZero();
	}

	public boolean isDirectionNone(){
		return this.direction.isNone();
	}

	public boolean isDirectionBoth(){
		return this.direction.isBoth();
	}

	public boolean isDirectionLit(){
		return this.direction.isLit();
	}

	public boolean isDirectionRed(){
		return this.direction.isRed();
	}

	public boolean isDirectionGreen(){
		return this.direction.isGreen();
	}

	@Override
	public int hashCode(){
		// Number plus 31 times the direction hash. Equal positions have the same number and the
		// same direction constant, so their hashes match.
		return this.number+31*this.direction.hashCode();
	}

	@Override
	public boolean equals(Object o){
		return this==o||o!=null&&
				getClass()==o.getClass()&&
				((Position)o).number==this.number&&((Position)o).direction==this.direction;
	}

	public boolean hasDirection(AccessoryColor direction){
		return this.direction==direction;
	}

	public boolean matches(int number, AccessoryColor direction){
		return this.number==number&&this.direction==direction;
	}

	public boolean followsPrevious(Position previous){
		// True when this address is exactly one above previous and previous is not lit. This
		// position's own direction is not checked. Example: 6 follows 5 unless 5 is lit.
		return this.number==previous.number+1&&!previous.direction.isLit();
	}

	public boolean follows(Position previous){
		return followsPrevious(previous);
	}

	public Position withDirection(AccessoryColor direction){
		// Returns this when the direction is unchanged. Otherwise a new object is made, even for
		// address 0, instead of a shared zero constant.
		return this.direction.equals(direction)?this:new Position(this.number, direction);
	}

	@Override
	public String toString(){
		StringBuilder builder=new StringBuilder();
		builder.append("Address: ").append(this.number);
		appendDirection(builder, this.direction);
		return builder.toString();
	}

	public static void appendDirection(StringBuilder builder, AccessoryColor direction){
		// Appends only g or r. Any direction that is neither green nor red adds nothing.
		if(direction.isGreen()){
			builder.append('g');
		}
		else if(direction.isRed()){
			builder.append('r');
		}
	}
}
