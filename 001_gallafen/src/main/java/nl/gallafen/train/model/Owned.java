package nl.gallafen.train.model;

import nl.gallafen.util.ItemRef;

/**
 * Something held by an owner, found again through a reference to where it is kept.
 */
public interface Owned {

	public Owner getOwner();

	public ItemRef getLocationRef();
}
