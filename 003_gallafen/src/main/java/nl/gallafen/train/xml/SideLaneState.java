package nl.gallafen.train.xml;

/**
 * State of the XML parser for {@code SideLane}s.
 */
enum SideLaneState
{
	/** Parser for the side has ended, waiting for next side or end of sides element. */
	NONE,
	/** Start has been read, waiting for positions or speeds. */
	TRAFFIC_LIGHT,
	/** Positions have been read. */
	POSITIONS,
	/** Speed is parsed. */
	SPEEDS,
	/** Parsing of a speed node started by reading a start-tag. */
	SPEED,
	/** The state when a GroupNode is being parsed. */
	GROUP_NODE;
}
