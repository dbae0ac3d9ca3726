package nl.gallafen.train.xml;

/**
 * State of the XML parser for permissions.
 */
enum PermissionsState
{
	/** Parser for the lane has ended, waiting for next lane or end of lanes. */
	NONE,
	/** Start has been read, waiting for lane data. */
	LANE;
}
