package nl.gallafen.train.input;

/**
 * How a track number shows the aspect of an accessory.
 */
public enum NumberingStyle
{
	/** Aspects are appended as g and r. */
	DEFAULT,

	/** Aspects are appended as .0 and .1. */
	BINARY;

	public boolean isBinary()
	{
		return this == BINARY;
	}
}
