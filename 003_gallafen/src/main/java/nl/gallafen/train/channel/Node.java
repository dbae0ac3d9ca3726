package nl.gallafen.train.channel;

import java.util.List;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.KeyIndex;

/** Named parent node of entities. */

public final class Node
{
    public static final Node EMPTY = new Node("", ImmutableList.empty());

    private final String name;
    private final KeyIndex children;

    /**
     * Creates a new empty parent.
     *
     * @param name the parent name or path
     * @return the parent
     */

    public static Node of(String name)
    {
        // An empty name always gives the shared EMPTY instance.
        return (name.isEmpty()) ? EMPTY : new Node(name, ImmutableList.empty());
    }

    /**
     * Creates a new parent with a single child.
     *
     * @param name  the parent name or path
     * @param child the single child
     * @return the parent
     */

    public static Node of(String name, Entity child)
    {
        // A null child gives a node without children rather than a list holding null.
        return (child == null) ? of(name) : new Node(name, ImmutableList.singleton(child));
    }

    /**
     * Creates a parent with the given children.
     *
     * @param name     the parent name
     * @param children the children
     * @return a new instance
     */

    public static Node of(String name, ImmutableList children)
    {
        // Children are copied, so later changes to the given list do not affect the node.
        return (name.isEmpty() && children.isEmpty()) ? EMPTY
                : new Node(name, ImmutableList.copyOfList((List) children));
    }

    private Node(String name, ImmutableList children)
    {
        this.name = name;
        // Children are indexed by address; how duplicate addresses are handled is up to KeyIndex.
        this.children = KeyIndex.create(children, entity -> ((Entity) entity).getAddress());
    }

    /** @return true if the parent's name is empty and has no children */

    public boolean isEmpty()
    {
        // A named node with no children, or an unnamed one with children, is not empty.
        return name.isEmpty() && getChildren().isEmpty();
    }

    /** @return the parent name */

    public String getName()
    {
        return name;
    }

    /** @return the children */

    public ImmutableList getChildren()
    {
        return children.backing();
    }

    /**
     * Returns the child with a specific address.
     *
     * @param address the device address
     * @return the child
     */

    public Entity findChild(Address2 address)
    {
        return (Entity) children.getValue(address);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
