/*
 * Labelled track item for a block: it reports the track type, writes itself as "block-item" and
 * exposes its connection as a track group.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

/** Item that shows a block.
 */
public final class BlockItem extends TextBlockItem implements GroupItem {
  public BlockItem(int x, int y, int z, 
                   Direction orientation, TrackGroup group, 
                   nl.gallafen.text.Direction labelOrientation, Alignment labelMode, float textScale) {
    super(x, y, z, orientation, group, labelOrientation, labelMode, textScale);
  }
  
  
  @Override
  public ItemType getType() { 
    return ItemType.TRACK; 
  } 
  
  @Override
  public String getTagName() { 
    return "block-item"; 
  }

  @Override
  public TrackGroup getGroup() {
    // The cast relies on the connection being the TrackGroup handed to the constructor.
    return (TrackGroup)super.getConnection();
  } 
}
