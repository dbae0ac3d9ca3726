/*
 * Holds a name and a list of nodes indexed by each node's address, so getNode can look a node up
 * directly. The factories return the shared EMPTY group when both the name and the nodes are
 * empty.
 */
package nl.gallafen.train.node;

import java.util.List;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;

/**
 * A named group of nodes, which can be looked up by address.
 */
public final class NodeGroup {

  public static final NodeGroup EMPTY = new NodeGroup("",
          ImmutableList.empty());

  public static NodeGroup of(final String name) {
    if (name.isEmpty()) {
      return EMPTY;
    }
    return new NodeGroup(name,
            ImmutableList.empty());
  }

  public static NodeGroup of(final String name,
                            final Node node) {
    // A null node gives a group with no nodes, which for an empty name is EMPTY.
    if (node == null) {
      return of(name);
    }
    return new NodeGroup(name,
            ImmutableList.of(node));
  }

  public static NodeGroup of(final String name,
                            final ImmutableList nodes) {
    if (name.isEmpty() && nodes.isEmpty()) {
      return EMPTY;
    }

    return new NodeGroup(name,
            ImmutableList.copyOfList((List) nodes));
  }

  private final String name;
  private final ListIndex nodes;

  private NodeGroup(final String name,
                   final ImmutableList nodes) {
    this.name = name;
    this.nodes = ListIndex.create(nodes, node -> ((Node) node).getAddress());
  }

  public boolean isEmpty() {
    // A named group with no nodes is not empty; both the name and the nodes must be empty.
    return name.isEmpty() && getNodes().isEmpty();
  }

  public String getName() {
    return name;
  }

  public ImmutableList getNodes() {
    return nodes.list();
  }

  public Node getNode(final Identifier address) {
    return (Node) nodes.lookup(address);
  }

  @Override
  public String toString() {
    // Only the name is shown, not the nodes.
    return name;
  }
}
