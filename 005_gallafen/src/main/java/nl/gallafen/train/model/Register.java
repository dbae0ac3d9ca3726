package nl.gallafen.train.model;

/**
 * Register number for a read or write operation on a {@link Track Track}.<br>
 * Register number zero is shared by the constants {@link #SERVICE} and {@link #MAIN}.
 */
public final class Register {

	/**
	 * Shared instances for register zero. Both factories return these, so register zero on a track
	 * is always the same object.
	 */
	public static final Register SERVICE  =new Register(Track.SERVICE, 0);
	public static final Register MAIN     =new Register(Track.MAIN,    0);

	public static Register of(boolean main, int number){
		// Number zero selects the shared constant for the track. Any other number creates a new
		// register.
		return number==0?main?MAIN:SERVICE:new Register(main?Track.MAIN:Track.SERVICE, number);
	}

	public static Register of(Track track, int number){
		return number==0?track.isMain()?MAIN:SERVICE:new Register(track, number);
	}


	/**
	 * Track used with this register.
	 */
	private final Track track;

	/**
	 * Register number for this track.
	 */
	private final int number;

	/**
	 * Whether the number is that of a programming register rather than a CV.
	 */
	private final boolean registerMode;

	private Register(Track track, int number){
		this(track, number, false);
	}

	private Register(Track track, int number, boolean registerMode){
		this.track=track;
		this.number=number;
		this.registerMode=registerMode;
	}

	public boolean isZero(){
		return this.number==0;
	}

	public boolean isMain(){
		return this.track.isMain();
	}

	public Track getTrack(){
		return this.track;
	}

	public int getNumber(){
		return this.number;
	}

	/**
	 * The CV the operation reads or writes: the number of this register.
	 */
	public int getCvAddress(){
		return this.number;
	}

	public boolean isRegisterMode(){
		return this.registerMode;
	}

	/**
	 * The programming register, in register mode: the number of this register.
	 */
	public int getRegisterIndex(){
		return this.number;
	}

	/**
	 * A register-mode operation, which a bus station writes straight to the channel of the register.
	 */
	public boolean isChannelWrite(){
		return this.registerMode;
	}

	/**
	 * The bus channel of a channel write: the number of this register.
	 */
	public int getChannel(){
		return this.number;
	}

	/**
	 * Programming on the main track, which is programming on main (POM).
	 */
	public boolean isPomMode(){
		return !this.registerMode&&this.track.isMain();
	}

	@Override
	public int hashCode(){
		// Track is an enum, so equal registers have the same track hash and number, and therefore
		// equal hashes.
		return this.track.hashCode()^this.number;
	}

	@Override
	public boolean equals(Object o){
		return this==o||o!=null&&getClass()==o.getClass()&&((Register)o).track==this.track&&((Register)o).number==this.number;
	}

	/**
	 * Ignores the track, so register 5 on SERVICE matches register 5 on MAIN.
	 */
	public boolean isSameNumber(Register other){
		return this.number==other.number;
	}

	/**
	 * Matches on both the track and the number.
	 */
	public boolean sameAs(Register other){
		return this.track==other.track&&this.number==other.number;
	}

	@Override
	public String toString(){
		return "Register("+this.number+") on "+this.track;
	}

}
