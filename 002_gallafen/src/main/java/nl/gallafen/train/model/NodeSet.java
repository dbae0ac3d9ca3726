/*
 * Set of CarRoute nodes with an optional active node, held through Route2 as its head and
 * elements. Each operation returns either this or a new NodeSet. An empty result with no active
 * node collapses to the shared EMPTY.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 ** A read-only set of {@linkplain CarRoute} instances.
 **/
public final class NodeSet extends Route2
{
  public static final NodeSet EMPTY = new NodeSet(null, ImmutableList.empty());

  @SuppressWarnings("unchecked")
  public static NodeSet of(final CarRoute node)
  {
    if (node == null)
    {
      return EMPTY;
    }
    return new NodeSet(node, ImmutableList.of(node));
  }

  @SuppressWarnings("unchecked")
  public static NodeSet ofSet(final ImmutableList nodes)
  {
    return nodes.size() == 0 ? EMPTY : new NodeSet(null, nodes);
  }


  @SuppressWarnings("unchecked")
  public static NodeSet ofIndexed(final int active, final ImmutableList nodes)
  {
    final int n = nodes.size();
    if (n == 0)
    {
      return EMPTY;
    }

    final CarRoute carroute;
    // An out-of-range index leaves no active node instead of failing; for example, active 3 with 3
    // nodes gives a null head.
    if (active < 0 || active >= n)
    {
      carroute = null;
    } else {
      carroute = (CarRoute) nodes.get(active);
    }
    return new NodeSet(carroute, nodes);
  }

  private NodeSet(final CarRoute active, final ImmutableList nodes)
  {
    super(active, nodes);
  }

  @SuppressWarnings("unchecked")
  public NodeSet without(final CarRoute carroute)
  {
    final int index = indexOf(carroute);
    if (index < 0)
    {
      return this;
    }

    CarRoute active = (CarRoute) getHead();
    // Removing the active node also clears the active slot; otherwise the active node stays.
    if (active == carroute)
    {
      active = null;
    }

    final ImmutableList newNodes = getElements().removeAt(index);
    // The set collapses to EMPTY only when nothing remains, not even an active node.
    if (active == null && newNodes.isEmpty())
    {
      return EMPTY;
    }
    return new NodeSet(active, newNodes);
  }

  @SuppressWarnings("unchecked")
  public NodeSet withNode(final CarRoute carroute)
  {
    if (getHead() == carroute)
    {
      return this;
    }

    final ImmutableList nodes = getElements();
    if (carroute == null)
    {
      return nodes.isEmpty() ? EMPTY : new NodeSet(null, nodes);
    }

    // A node already in the list only becomes active. A new node is appended and made active, so
    // [a,b] plus c gives [a,b,c] with c active.
    if (nodes.contains(carroute))
    {
      return new NodeSet(carroute, nodes);
    }
    return new NodeSet(carroute, nodes.append(carroute));
  }

  @SuppressWarnings("unchecked")
  public NodeSet withoutAll(final ImmutableList subNodeList)
  {
    // An empty argument yields EMPTY, which drops the active node too.
    if (subNodeList.isEmpty())
    {
      return EMPTY;
    }

    if (getElements().sameElements(subNodeList))
    {
      return this;
    }

    final CarRoute active = (CarRoute) getHead();
    // The result's elements are subNodeList itself, with the active node appended if it is
    // missing; for example, active c and [a,b] give [a,b,c].
    if (active == null || subNodeList.contains(active))
    {
      return new NodeSet(active, subNodeList);
    }
    return new NodeSet(active, subNodeList.append(active));
  }
}
