package nl.gallafen.train.path;

/**
 * Alternative parent of a path node: the cost to arrive through that parent, and the next
 * alternative. The chain is kept sorted by ascending cost by its owner.
 */
final class StateStack {
    /** Cost to arrive through the parent */
    private final float cost;

    /** The alternative parent node */
    private final PathNode2 node;

    /** Next alternative, or null at the end of the chain */
    private StateStack next;

    StateStack(float cost, PathNode2 node, StateStack next) {
        this.cost = cost;
        this.node = node;
        this.next = next;
    }

    public float getCost() {
        return cost;
    }

    public PathNode2 getNode() {
        return node;
    }

    public StateStack getNext() {
        return next;
    }

    public void setNext(StateStack next) {
        this.next = next;
    }

    @Override
    public String toString() {
        // Lists this alternative and the ones after it.
        StringBuilder sb = new StringBuilder();
        for (StateStack alt = this; alt != null; alt = alt.next) {
            if (alt != this) {
                sb.append(", ");
            }
            sb.append(alt.node.getNode().getName()).append('=').append(alt.cost);
        }
        return sb.toString();
    }
}
