package nl.gallafen.train.track.model;

/**
 * A node in the track path graph; visits return the first group node the visitor yields, or null.
 */
public interface Node {
	
	public boolean isValid();
	
	public GroupNode visitForward(NodeVisitor v);
	
	public GroupNode visitBackward(NodeVisitor v);
	
	public GroupNode firstGroup();
	
	public NodeObserver observe(NodeListener detach);
	
	public Node getParent();
	
	public boolean sameNode(Node other);

	/**
	 * Whether this node leads to the given group node: its first group is that node.
	 */
	public default boolean leadsTo(GroupNode group) {
		GroupNode first = firstGroup();
		return first != null && group != null && first.sameNode(group);
	}
	
}
