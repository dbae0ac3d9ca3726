/*
 * Decoder types with display labels; every type except NONE reports itself active.
 */
package nl.gallafen.train.micon;

public enum DecoderType
{
	NONE( "-" ),
	BOOSTER( "Booster" ),
	RAILSPEED( "RailSpeed" ),
	;

	private final String label;

	private DecoderType( String label )
	{
		this.label = label;
	}

	public boolean isActive()
	{
		return this != NONE;
	}

	public String getLabel()
	{
		return label;
	}

	@Override public String toString()
	{
		return label;
	}

}
