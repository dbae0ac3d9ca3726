package nl.gallafen.train.control3;

/**
 * The kind of a message of the station, from its attribute Type.
 */
public enum MessageType {
	INFO( "Info" ),
	WARNING( "Warning" ),
	ERROR( "Error" ),
	UNKNOWN( "Message" );

	private final String label;

	private MessageType( final String label ) {
		this.label = label;
	}

	/**
	 * Matches the name case-insensitively; a missing or other name gives UNKNOWN.
	 */
	public static MessageType of( final String name ) {
		if ( name != null ) {
			for ( final MessageType type : values() ) {
				if ( type.label.equalsIgnoreCase( name ) )
					return type;
			}
		}
		return UNKNOWN;
	}

	public String getLabel() {
		return label;
	}
}
