package nl.gallafen.train.xml;

/**
 * State of the XML parser for the {@code LanesParser}.
 */
enum LanesState2
{
	/** Parser for the lane element has ended, waiting for next lane or end of lanes element. */
	NONE,
	/** Start has been read, waiting for lane data. */
	LANE,
	/** Start of a description has been read, waiting for text and @EndElement. */
	DESCRIPTION,
	/** Start of the command has been read, waiting for id data. */
	ID,
	/** Start of the command has been read, waiting for option data. */
	OPTIONS,
	/** Start of the command has been read, waiting for interface data. */
	INTERFACE,
	/** Start of the command has been read, waiting for length data. */
	LENGTH,
	/** Start of the wait command has been read, waiting for wait data. */
	WAIT,
	/** Start of a feedbacks element has been read, waiting for feedbacks data. */
	FEEDBACKS,
	/** Start of a speed element has been read, waiting for speed data. */
	SPEED,
	/** Start of a prev element has been read, waiting for side data. */
	PREVIOUS,
	/** Start of a next element has been read, waiting for side data. */
	NEXT,
	/** Start of a comment has been read, waiting for text and @EndElement. */
	COMMENT;
}
