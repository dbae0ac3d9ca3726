/*
 * Hands out one LayoutBlock per name, creating it through the BlockController on first lookup, and
 * records which blocks were explicitly referenced. collectBlocks returns the referenced blocks
 * followed by any that were only looked up, and logs a warning when such leftovers exist. For
 * example, if blocks A and B are looked up but only A is referenced, the result is A then B.
 */
package nl.gallafen.train.layout2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.common.MapFactory;
import nl.gallafen.common.ObjectList;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;

public final class BlockRegistry
{
  private static final Logger log = Logger.getLogger(BlockRegistry.class.getName());

  private final BlockController blockFactory;
  private final ObjectList referencedBlocks;
  private final Map blocksByName;

  public BlockRegistry(BlockController blockFactory)
  {
    this.blockFactory = blockFactory;
    referencedBlocks = ObjectList.create();
    blocksByName = MapFactory.create(32);
  }

  public void clear()
  {
    referencedBlocks.clear();
    blocksByName.clear();
  }

  /**
   * A null name yields null and records nothing.
   */
  public LayoutBlock referenceBlock(String name)
  {
    LayoutBlock item = getBlock(name);
    if (item != null)
      referencedBlocks.add(item);
    return item;
  }

  public LayoutBlock getBlock(String name)
  {
    LayoutBlock block = null;
    if (name != null)
    {
      block = (LayoutBlock) blocksByName.get(name);
      if (block == null)
      {
        block = blockFactory.createBlock(name, "");
        blocksByName.put(name, block);
      }
    }
    return block;
  }

  /**
   * Removes each referenced block from the map by getName2(), so it changes both collections. The
   * returned list is the registry's own referenced list.
   */
  public List collectBlocks()
  {
    for (Iterator i = referencedBlocks.iterator(); i.hasNext();)
    {
      LayoutBlock item = (LayoutBlock) i.next();
      blocksByName.remove(item.getName2());
    }
    if (!blocksByName.isEmpty())
    {
      log.warning("Not all blocks referenced in list");
      referencedBlocks.addAll(blocksByName.values());
    }
    return referencedBlocks;
  }
}
