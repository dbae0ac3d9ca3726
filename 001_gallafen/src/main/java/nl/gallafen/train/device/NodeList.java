/*
 * Wraps an ImmutableList of Node values and forwards iteration, filtering and lookup to that list.
 * The factory of returns the shared EMPTY instance for an empty list, so empty results need no new
 * object.
 */
package nl.gallafen.train.device;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ImmutableList;

/**
 * Read-only wrapper over a ImmutableList of Node values, with equality by content.
 */
public final class NodeList implements Iterable {

    public static final NodeList EMPTY = new NodeList(ImmutableList.empty());

    /**
     * The argument must not be null, since isEmpty is called on it directly.
     */
    public static final NodeList of(ImmutableList nodes) {
        if (nodes.isEmpty()) {
            return EMPTY;
        } else {
            return new NodeList(nodes);
        }
    }

    private final ImmutableList nodes;

    private NodeList(ImmutableList nodes) {
        this.nodes = nodes;
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public int size() {
        return nodes.size();
    }

    @Override
    public Iterator iterator() {
        return nodes.iterator();
    }

    @Override
    public void forEach(Consumer consumer) {
        nodes.forEach(consumer);
    }

    public void forEachMatching(Predicate predicate, Consumer consumer) {
        nodes.forEachMatching(predicate, consumer);
    }

    public ImmutableList filter(Predicate predicate) {
        return nodes.filter(predicate);
    }

    /**
     * Passes Node.getAddress to findBy as the key extractor, so a node is matched on its address
     * alone.
     */
    public Node findNode(DeviceAddress address) {
        return (Node) nodes.findBy((Function<Node, DeviceAddress>) Node::getAddress, address);
    }

    public Node findFirst(Predicate predicate) {
        return (Node) nodes.findFirst(predicate);
    }

    /**
     * The hash is taken from the wrapped list, the same list that equals compares through
     * sameElements.
     */
    @Override
    public int hashCode() {
        return nodes.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            NodeList other = (NodeList) o;

            result = nodes.sameElements(other.nodes);
        }

        return result;
    }

    @Override
    public String toString() {
        return "Nodes: " + nodes;
    }
}
