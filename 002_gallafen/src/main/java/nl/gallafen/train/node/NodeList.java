package nl.gallafen.train.node;

import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * This {@code NodeList} contains nodes, ordered by address when read, either by {@link #iterator()} or by
 * {@link #getSorted()}.
 *
 * <p>
 * Note: This list gets sorted at the first read access after nodes were added.
 */
public final class NodeList implements Iterable {

  /**
   * Collects unsorted nodes; after a sort it is drained, so it only holds nodes while sorted is
   * null.
   */
  private final ObjectList sorter;

  /**
   * Null means nodes were added since the last sort and the next read must sort again.
   */
  private ImmutableList sorted;

  public NodeList() {
    this.sorter = ObjectList.create();
    this.sorted = ImmutableList.empty();
  }

  public boolean add(final Node item) {
    // Null nodes are rejected with false instead of being stored, so the comparator never sees
    // null.
    if (item == null) {
      return false;
    }

    synchronized (this) {
      // Sorted nodes go back into sorter once, so a later sort covers old and new nodes together.
      if (sorted != null) {

        // Move the sorted nodes back so they get sorted again together with the new node.
        sorter.addAll(sorted);
        sorted = null;
      }
      sorter.add(item);
    }

    return true;
  }

  /**
   * Returns the list of nodes sorted by address. Sorting takes place when nodes were added since the last call.
   *
   * @return the list of sorted nodes
   */
  public synchronized ImmutableList getSorted() {
    // Synchronized together with add, so a reader never sees sorter half filled or half drained.
    if (sorted == null) {
      sorter.sort((Comparator<Node>) (a,
                   b) -> a.getAddress()
              .compareTo(b.getAddress()));

      sorted = sorter.takeAll();
    }
    return sorted;
  }

  public Node findByAddress(final Identifier address) {
    // Every lookup goes through getSorted, so the first lookup after an add pays for the sort.
    return (Node) getSorted().findBy(
            (Function<Node, Identifier>) Node::getAddress,
            address);
  }

  public Node findFirst(final Predicate predicate) {
    return (Node) getSorted().findFirst(predicate);
  }

  /**
   * Returns an iterator through all nodes, sorted by address. This list is thread safe.
   *
   * @return the iterator
   */
  @Override
  public Iterator iterator() {
    // The iterator walks the immutable snapshot, so later adds never disturb a running iteration.
    return getSorted().iterator();
  }

  @Override
  public void forEach(final Consumer action) {
    getSorted().forEach(action);
  }

  public ImmutableList map(final Function mapper) {
    return getSorted().map(mapper);
  }
}
