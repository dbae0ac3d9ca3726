/*
 * Ties layout items to a block by keeping the block's resource holder rather than the block
 * itself, and resolves the block only when it is read, printed or written to XML. Equality and
 * hashing go through that holder, so two groups match only when they share the same holder object.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Group that connects items to a block.
 */
public final class BlockGroup implements TrackGroup {
  private final ResourceSet block;
  
  /**
   * A null block yields the empty holder, so resolveBlock and writeTo have to cope with a missing
   * block.
   */
  public BlockGroup(Block2 newBlock) {
    if (newBlock == null)
      block = ResourceSet.empty();
    else
      block = newBlock.getResources();
  }
  
  
  public Block2 getBlock() { 
    return resolveBlock(); 
  } 
  
  public Block2 resolveBlock() {
    return (Block2)block.get();
  }

  @Override
  public int hashCode() {
    return block.hashCode();
  }

  @Override
  public final boolean equals(Object other) {
    boolean equal;
    
    if (this == other)
      equal = true;
    else if ((other == null) || (getClass() != other.getClass()))
      equal = false;
    else {
      BlockGroup rhs = (BlockGroup)other;
      equal = sameGroupAs(rhs);
    }
    
    return equal;
  }
  
  public final boolean sameGroupAs(BlockGroup other) {
    // This compares the holders by reference, not the resolved blocks.
    return (block == other.block);
  }

  @Override
  public String toString() {
    return "BlockGroup: " + resolveBlock();
  }

  @Override
  public String getTagName() { 
    return "block"; 
  }

  @Override
  public void writeTo(XmlWriter out) {
    Block2 blockItem = resolveBlock();
        
    out.beginTag(getTagName());
    // Without a resolved block the tag is still written, but with no name attribute.
    if (blockItem != null) {
      out.attribute("name", blockItem.getName());
    }

    out.closeStartTag();
  }

  @Override
  public Block2 getElement() {
    return getBlock();
  }
}
