package nl.gallafen.train.channel;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable set of model nodes.
 */
public final class NodeSet implements Iterable
{
    /**
     * Shared empty instance; of returns it for every empty list, so empty sets are the same
     * object.
     */
    public static final NodeSet EMPTY = new NodeSet(ImmutableList.empty());

    private final ImmutableList nodes;

    /**
     * Creates a node set.
     * 
     * @param nodes the model nodes, or the empty list to obtain an empty set.
     * @return the node set.
     */
    public static final NodeSet of(ImmutableList nodes)
    {
        // Callers must not pass null, since isEmpty is called on the list without a check.
        if (nodes.isEmpty())
            return EMPTY;
        return new NodeSet(nodes);
    }

    private NodeSet(ImmutableList nodes)
    {
        this.nodes = nodes;
    }

    /** Returns {@code true} when there are no nodes. */
    public boolean isEmpty()
    {
        return this.nodes.isEmpty();
    }

    /** Returns the number of nodes. */
    public int size()
    {
        return this.nodes.size();
    }

    @Override
    public Iterator iterator()
    {
        return this.nodes.iterator();
    }

    /**
     * Executes a given {@code consumer} for each node of the set.
     * 
     * @param consumer the consumer.
     */
    @Override
    public void forEach(Consumer consumer)
    {
        this.nodes.forEach(consumer);
    }

    /**
     * Executes a given {@code consumer} for each node of the set that matches the {@code filter}.
     * 
     * @param filter test to apply.
     * @param consumer the consumer.
     */
    public void forEachMatching(java.util.function.Predicate filter, Consumer consumer)
    {
        this.nodes.forEachMatching(filter, consumer);
    }

    /**
     * Returns the nodes that match the given {@code filter}.
     * 
     * @param filter test to apply.
     * @return the matching nodes.
     */
    public ImmutableList filter(java.util.function.Predicate filter)
    {
        return this.nodes.filter(filter);
    }

    /**
     * Returns the node with a matching {@code address}.
     * 
     * @param address the address to find.
     * @return the node; {@code null} when not found.
     */
    public Node findByKey(DeviceAddress address)
    {
        // The lookup key is each node's address, compared against the given one; the result is
        // null when no name matches.
        return (Node) this.nodes.findBy((Function<Node, DeviceAddress>) Node::getAddress, address);
    }

    /**
     * Returns the first node that matches the given {@code filter}.
     * 
     * @param filter test to apply.
     * @return the first matching node, or {@code null} when none matched.
     */
    public Node findFirst(java.util.function.Predicate filter)
    {
        return (Node) this.nodes.findFirst(filter);
    }

    @Override
    public int hashCode()
    {
        return this.nodes.hashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        final boolean result;

        // Equality is based on the nodes having the same elements, and hashCode delegates to the
        // list, so equal sets should hash alike only if the list keeps those two consistent.
        if (this == other)
            result = true;
        else if (other == null || getClass() != other.getClass())
            result = false;
        else
        {
            NodeSet that = (NodeSet) other;

            // Equality is decided by sameElements on the two lists.
            result = (this.nodes.sameElements(that.nodes));
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Nodes: " + this.nodes;
    }

}
