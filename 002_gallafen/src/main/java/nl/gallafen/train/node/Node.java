/*
 * Holds one node: its address, a map of named properties and a list of child nodes, with the
 * attribute set built from the property map's keys when the node is created.
 */
package nl.gallafen.train.node;

import java.util.Map;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * A {@code Node} contains information on a node. Each node has an address, several attributes, and may contain
 * child nodes.
 */
public class Node {

  /**
   * Builds a leaf node, whose children list is empty.
   */
  public static Node of(final Identifier address,
                       final Map attributes) {
    return new Node(address,
            attributes,
            ImmutableList.empty());
  }

  public static Node of(final Identifier address,
                       final Map attributes,
                       final ImmutableList children) {
    return new Node(address,
            attributes,
            children);
  }

  private final Identifier address;
  private final ImmutableSet attributes;
  private final Map properties;
  private final ImmutableList children;

  protected Node(final Identifier address,
                final Map properties,
                final ImmutableList children) {
    this.address = address;
    this.properties = properties;
    // Attributes are taken once here, while getProperty reads the map on each call.
    this.attributes = ImmutableSet.keysOf(properties);
    this.children = children;
  }

  public final Identifier getAddress() {
    return address;
  }

  public final String getName() {
    final Object value = getProperty("name");

    // A missing name property yields an empty string; any other value gives its toString.
    return value == null ? "" : value.toString();
  }

  public final ImmutableSet getAttributes() {
    return attributes;
  }

  public final Object getProperty(final String key) {
    return properties.get(key);
  }

  public final ImmutableList getChildren() {
    return children;
  }
}
