/*
 * Keeps a list of nodes together with a slot array that maps one address byte to its node, so a
 * node can be looked up by list position or by that byte. build fills the slots from the byte at
 * position subAddress, while with slots a node by its last address byte and grows the array when
 * needed. with and without build new tables whose depth is one higher, or return this when nothing
 * changes.
 */
package nl.gallafen.train.bidib;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.ImmutableList;

public final class NodeTable implements Iterable<Node>
  {
  public static final int MAX_NODES=128;

  public static final NodeTable EMPTY=new NodeTable(0,ImmutableList.empty(),new Node[0]);

  /**
   * The array has nodeMaxAddress slots, so a byte at or above that limit throws
   * ArrayIndexOutOfBoundsException; when two nodes share a byte, the later one wins.
   */
  public static NodeTable build(final int depth,final ImmutableList nodes,final int subAddress,final int nodeMaxAddress)
    {
    final Node[] map=new Node[nodeMaxAddress];
    nodes.forEach((entry)->
      map[((Node)entry).getAddress().getByte(subAddress)]=(Node)entry);
    return new NodeTable(depth,nodes,map);
    }

  private final int depth;
  private final ImmutableList nodes;
  private final Node[] slots;

  private NodeTable(final int depth,final ImmutableList nodes,final Node[] map)
    {
    this.depth=depth;
    this.nodes=nodes;
    this.slots=map;
    }

  public int getDepth()
    {
    return depth;
    }

  public int size()
    { return nodes.size(); }

  /**
   * An index past the end of the list gives null instead of throwing.
   */
  public Node getEntry(final int index)
    { return index<nodes.size()?(Node)nodes.get(index):null; }

  @Override
  public Iterator iterator()
    { return nodes.iterator(); }

  @Override
  public void forEach(final Consumer<? super Node> action)
    { nodes.forEach(action); }

  public ImmutableList getNodes()
    { return nodes; }

  /**
   * An index past the end gives null, and a negative index throws.
   */
  public Node getSlot(final int index)
    { return index<slots.length?slots[index]:null; }

  @Override
  public String toString()
    {
    return "Node table: "+nodes;
    }

  /**
   * Returns this when the key is absent and an empty table one level up when the last node goes;
   * otherwise builds a fresh slot array without the node.
   */
  public NodeTable without(final NodeId key)
    {
    final int nodeCount=nodes.size();
    if(nodeCount==0)
      return this;
    Node node=null;
    int index=0;
    // Only the first node whose key equals the argument is removed, and its list position is
    // tracked for removeAt.
    for(final Node candidate:(Iterable<Node>)nodes)
      if(candidate.getKey().equals(key))
        {
        node=candidate;
        break;
        }
      else
        index++;
    if(node==null)
      return this;
    if(nodeCount==1)
      return new NodeTable(depth+1,ImmutableList.empty(),new Node[0]);
    // Slots are compared by identity against the found node, so the new array keeps the old
    // length.
    final Node[] newSlots=new Node[slots.length];
    for(int i=0;i<newSlots.length;i++)
      {
      final Node slotNode=slots[i];
      if(slotNode!=null&&slotNode!=node)
        newSlots[i]=slotNode;
      }
    return new NodeTable(depth+1,nodes.removeAt(index),newSlots);
    }

  public NodeTable with(final Node node)
    {
    // A node already in the list leaves the table unchanged; otherwise a node whose last byte is
    // 40 grows a 10-slot array to 41 slots.
    if(nodes.contains(node))
      return this;
    final int last=node.getAddress().getLastByte();
    final Node[] nodeTable=new Node[Math.max(slots.length,last+1)];
    for(int i=0;i<slots.length;i++)
      {
      final Node slotNode=slots[i];
      if(slotNode!=null)
        nodeTable[i]=slotNode;
      }
    nodeTable[last]=node;
    return new NodeTable(depth+1,nodes.append(node),nodeTable);
    }
  }
