package nl.gallafen.train.xpressnet;

/**
 * The device a command message is addressed to; the low 4 bits of the header byte.
 */
public enum Target
{
	MX1,
	MX8,
	MX9,
	UNKNOWN
}
