package nl.gallafen.train.xml;

/**
 * State of the XML parser for {@code Lane}s.
 */
enum LaneState2
{
	/** Parser for the feedback has ended, waiting for next feedback or end of lanes. */
	NONE,
	/** Start has been read, waiting for car data. */
	CAR,
	/** Start of a Feedback has been read, waiting for Car data. */
	FEEDBACK,
	/** Start of Car data has been read, waiting for the end. */
	FEEDBACK_CAR;
}
