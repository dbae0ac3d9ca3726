package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * A named part of the layout that trains run through as a whole, such as a block or a lane:
 * what permissions and side tables refer to.
 */
public interface TrainGroup extends ResourceItem {

	String getName();

	/**
	 * The name as shown to the user; the name itself unless a group gives another.
	 */
	default String getDisplayName() {
		return getName();
	}

	/**
	 * The handle the group is read through for late binding, as {@link ResourceItem#getResources()}.
	 */
	ResourceSet getResources();

	/**
	 * The kind of the group, such as a block or a lane.
	 */
	ObjectType getKind();
}
