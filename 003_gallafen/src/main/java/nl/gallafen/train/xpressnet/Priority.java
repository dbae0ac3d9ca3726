package nl.gallafen.train.xpressnet;

/**
 * The priority level of a command message; bits 5 and 6 of the header byte.
 */
public enum Priority
{
	PRIMARY,
	ACK_LEVEL1,
	REPLY_LEVEL2,
	ACK_LEVEL2,
	UNKNOWN
}
