/*
 * Wraps a list of NodeInfo entries and finds the first required entry that carries a given flag,
 * optionally with a given id. All empty lists share the EMPTY instance.
 */
package nl.gallafen.train.protocol;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class NodeCollection {
    public static final NodeCollection EMPTY =
        new NodeCollection(ImmutableList.empty());

    public static NodeCollection fromNodes(final ImmutableList nodes) {
        return nodes.isEmpty() ? EMPTY : new NodeCollection(nodes);
    }

    private NodeCollection(final ImmutableList nodes) { this.nodes = nodes; }

    public int size() { return nodes.size(); }
    public ImmutableList getNodes() { return nodes; }
    
    /**
     * An address of 0 matches any id. If nothing matches, the result is whatever findFirst
     * returns.
     */
    public NodeInfo findNode(final NodeFlag  flag, final int address) {
        return (NodeInfo) nodes.findFirst(
            (Predicate<NodeInfo>) node -> node.isRequired()
                    && node.hasFlag(flag)
                    && (address == 0 || node.getId() == address)
        );
    }
    
    private final ImmutableList nodes;
}
