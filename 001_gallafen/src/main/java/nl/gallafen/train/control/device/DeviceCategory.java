package nl.gallafen.train.control.device;

/**
 * The kind of node a device of an interface stands for in the tree of its devices.
 */
public enum DeviceCategory
{
	/** The interface itself, at the top of the tree. */
	ROOT,
	/** A section of the layout that the interface serves. */
	SECTION,
	/** A segment of a section. */
	SEGMENT,
	/** A route of feedback modules on a bus. */
	ROUTE;
}
