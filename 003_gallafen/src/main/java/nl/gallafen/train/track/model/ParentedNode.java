/*
 * Holds the parent back-pointer, which the `LinkedNode` and `NodeSequence` constructors write;
 * `volatile` makes the write visible across threads.
 */
package nl.gallafen.train.track.model;

public abstract class ParentedNode implements Node {

	@Override
	public final Node getParent() {
		return parent;
	}

	protected volatile Node parent;

}
