package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableSet;

/**
 * Programming capabilities: highest decoder address and the supported operations
 * on the service mode track and on the main track.
 */
public final class Capabilities {

	public static final int	MAX_ADDRESS=1024;

	/**
	 * Shared empty set for a track that supports no operations.
	 */
	public static final ImmutableSet	EMPTY	   =ImmutableSet.empty();
	/**
	 * Default service-track operations, writing and reading a byte. Used by of, ofMainWithProgram
	 * and withDefaultProgram.
	 */
	public static final ImmutableSet	BYTE_OPERATIONS=ImmutableSet.of(new CvMode[]{CvMode.WRITE_BYTE, CvMode.READ_BYTE});

	/**
	 * Address 0 and no operations. create returns this shared instance whenever both sets are
	 * empty.
	 */
	public static final Capabilities NONE             =new Capabilities(0, EMPTY, EMPTY, false);

	/**
	 * Only byte operations on the service track. The main track is empty and extended addressing
	 * is off.
	 */
	public static Capabilities of(int address){
		return new Capabilities(address, BYTE_OPERATIONS, EMPTY, false);
	}

	public static Capabilities ofProgram(int address, CvMode...program){
		return new Capabilities(address, ImmutableSet.of(program), EMPTY, false);
	}

	public static Capabilities ofMain(int address, boolean extended, CvMode...main){
		return new Capabilities(address, EMPTY, ImmutableSet.of(main), extended);
	}

	public static Capabilities ofMainWithProgram(int address, boolean extended, CvMode... main){
		return new Capabilities(address, BYTE_OPERATIONS, ImmutableSet.of(main), extended);
	}

	/**
	 * Create a hardware capabilities, or {@link #NONE} when no operation is supported.
	 *
	 * @param address Highest decoder address
	 * @param program Command operations for service mode track
	 * @param main    Command operations for main track
	 * @param extended Boolean indicating extended addresses (main track)
	 *
	 * @return Created objects
	 */
	public static Capabilities create(int address, ImmutableSet program, ImmutableSet main, boolean extended){
		// When both sets are empty the shared NONE is returned, so the address and extended
		// arguments are dropped.
		return program.isEmpty()&&main.isEmpty()?NONE:new Capabilities(address, program, main, extended);
	}

	/**
	 * Highest supported decoder address.
	 */
	private final int address;

	/**
	 * Supported command operations on the service mode track.
	 *
	 * @see Track#SERVICE
	 */
	private final ImmutableSet program;

	/**
	 * Supported command operations on the main track.
	 *
	 * @see Track#MAIN
	 */
	private final ImmutableSet main;

	/**
	 * Boolean indicating support for extended address range for main track operations.
	 */
	private final boolean extended;

	private Capabilities(int address, ImmutableSet program, ImmutableSet main, boolean extended){
		this.address=address;
		this.program=program;
		this.main=main;
		this.extended=extended;
	}

	public boolean isEmpty(){
		return this.program.isEmpty()&&this.main.isEmpty();
	}

	/**
	 * @return whether a CV can be written, on the service mode track or on the main track
	 */
	public boolean isEditable(){
		return this.program.contains(CvMode.WRITE_BYTE)||this.program.contains(CvMode.WRITE_BIT)
			||this.main.contains(CvMode.WRITE_BYTE)||this.main.contains(CvMode.WRITE_BIT);
	}

	public int getAddress(){
		return this.address;
	}

	public ImmutableSet getProgram(){
		return this.program;
	}

	public ImmutableSet getMain(){
		return this.main;
	}

	public boolean isExtended(){
		return this.extended;
	}

	public Capabilities withoutProgram(){
		// Returns this when there is no program set to remove. Otherwise the address, main set and
		// extended flag are kept.
		return this.program.isEmpty()?this:new Capabilities(this.address, EMPTY, this.main, this.extended);
	}

	public Capabilities withDefaultProgram(){
		// Uses equals, so an equal set built elsewhere also keeps this instance.
		return this.program.equals(BYTE_OPERATIONS)?this:new Capabilities(this.address, BYTE_OPERATIONS, this.main, this.extended);
	}

	@Override
	public String toString(){
		return "Capibilities(0-"+this.address+") : prog="+this.program+", main"+this.main;
	}
}
