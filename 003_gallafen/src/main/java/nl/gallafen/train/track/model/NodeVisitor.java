/*
 * Function applied to nodes during traversal; `TrackGroup` casts its result to `GroupNode`.
 */
package nl.gallafen.train.track.model;

@FunctionalInterface
public interface NodeVisitor {
	
	public Node visit(Node node);

}
