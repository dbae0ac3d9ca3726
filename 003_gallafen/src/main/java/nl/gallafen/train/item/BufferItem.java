/*
 * Track item for a track buffer; it adds only the XML tag "buffer-item" to what TrackItem
 * provides.
 */
package nl.gallafen.train.item;

/** Item that shows a track buffer.
 */
public final class BufferItem extends TrackItem {
  public BufferItem(int x, int y, int z, 
                    Direction orientation, TrackGroup group) {
    super(x, y, z, orientation, group);
  }

  
  @Override
  public String getTagName() { 
    return "buffer-item"; 
  } 
}
