package nl.gallafen.train.bidib;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Collection of BiDiB nodes.
 */
public final class NodeTree implements Iterable<Node> {

  private static final Logger LOG = Logger.getLogger(NodeTree.class.getName());

  private final Map<NodeId, Node> nodesByKey = MapFactory.newHashMap();
  private ImmutableList<Node> sortedNodes; // cache
  private Node root;

  /**
   * Returns all nodes, sorted by Address.
   *
   * @return an {@link Iterator}
   */
  @Override
  public Iterator<Node> iterator() {
    return getNodes().iterator();
  }

  @Override
  public void forEach(final Consumer<? super Node> action) {
    getNodes().forEach(action);
  }

  /**
   * Returns all nodes, sorted by Address.
   *
   * @return an ImmutableList
   */
  public synchronized ImmutableList<Node> getNodes() {
    if (this.sortedNodes == null) {
      // Fill a list
      final var nodes = ObjectList.<Node>withCapacity(this.nodesByKey.size());
      this.nodesByKey.forEach((id, node) -> nodes.add(node));
      // Sort it
      nodes.sortBy((n1, n2) -> n1.getAddress().compareTo(n2.getAddress()));
      this.sortedNodes = nodes.toImmutable();
    }
    return this.sortedNodes;
  }

  /**
   * Returns the root Node of this tree.
   *
   * @return the Node
   */
  public synchronized Node getRoot() {
    return this.root;
  }

  /**
   * Set the root node of this tree.
   * @param root the Node
   * @return true if input is a root node to keep
   */
  public synchronized boolean setRoot(final Node root) {
    this.nodesByKey.clear();
    this.sortedNodes = null;
    if (root == null || !root.isRoot()) {
      this.root = null;
      return false;
    }
    final var key = root.getKey();
    if (key.isValid()) {
      this.nodesByKey.put(key, root);
    }
    this.root = root;
    return true;
  }

  /**
   * Removes a Node from the tree, when it is unplugged e.g.
   *
   * @param key of the Node to remove
   * @return the Node removed, or null when it was not part of this tree
   */
  public synchronized Node removeNode(final NodeId key) {
    final var node = this.nodesByKey.remove(key);
    if (node != null) {
      if (node.isRoot()) {
        this.root = null;
      }
      // Remove all node-children also
      node.getNodeTable().forEach(this::removeNodeFor);
      this.sortedNodes = null;
    }
    return node;
  }

  private Node removeNodeFor(final Node node) {
    return removeNode(node.getKey());
  }

  /**
   * Add node to the tree.
   *
   * @param node the Node
   * @return true if a new node was added, false if it was invalid or renewed
   */
  public synchronized boolean addNode(final Node node) {
    final var id = node.getKey();
    if (!id.isValid()) {
      return false;
    }
    if (this.nodesByKey.put(id, node) == node) {
      return false;
    }
    if (node.isRoot()) {
      this.root = node;
    }
    this.sortedNodes = null;
    return true;
  }

  /**
   * Returns node previously added by its key.
   *
   * @param key to search for
   * @return the Node, or null when not found
   */
  public synchronized Node getNode(final NodeId key) {
    return this.nodesByKey.get(key);
  }

  /**
   * Returns a node for an {@link Address}.
   *
   * @param address to search for
   * @return the Node, or null when not found
   */
  public Node findNode(final Address address) {
    var node = getRoot();
    if (address.isEmpty()) {
      return node;
    }
    if (node == null) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Root node missing to find " + address);
      }
      return null;
    }
    var parent = node;
    final var end = address.getDepth();
    for (var i = 0; i < end; ++i) {
      final var byt = address.getByte(i);
      parent = parent.getNodeTable().getSlot(byt);
      if (parent == null) {
        if (LOG.isLoggable(Level.WARNING)) {
          LOG.warning("Could not find node " + address);
        }
        return null;
      }
    }
    node = parent;
    assert node.getAddress().matches(address);
    return node;
  }
}
