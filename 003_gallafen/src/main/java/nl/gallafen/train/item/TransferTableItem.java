/*
 * Feedback item for a transfer table; it adds a start direction and a link to the table's port
 * element. Matching also compares the start and the resolved table by identity. The direction is
 * written only when it is set, and the table data is written before the superclass extras.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

/** Item that represents a transfer table.
 */
public final class TransferTableItem extends FeedbackItem2 {  
  private final Direction start;
  /**
   * This volatile holder is replaced by setTransferTable and begins empty rather than null.
   */
  private volatile ResourceSet transferTable;
  
  public TransferTableItem(int x, int y, int z, int maxWidth, 
                           TrackGroup group, Direction start, 
                           nl.gallafen.text.Direction orientation, Alignment labelMode, float textScale) {
    super(x, y, z, maxWidth, group, orientation, labelMode, textScale);
    this.start = start;
    this.transferTable = ResourceSet.empty();
  }
  
  public Direction getStart() { 
    return start;  
  }
  
  public TrainPorts getTransferTable() {
    return (TrainPorts)transferTable.get();
  }

  /**
   * Passing null resets the field to the empty holder.
   */
  public void setTransferTable(TrainPorts table) {
    if (table == null)
      transferTable = ResourceSet.empty();
    else
      transferTable = table.getResources();
  } 

  @Override
  protected boolean matchesFields(Item other) { 
    TransferTableItem rhs = (TransferTableItem)other;
    
    return super.matchesFields(other) && 
           start == rhs.start &&
           getTransferTable() == rhs.getTransferTable();
  } 

  @Override
  public String getTagName() { 
    return "transfer-table-item"; 
  } 
  
  @Override
  protected void writeAttributes(XmlWriter writer) {
    super.writeAttributes(writer);
    
    if (getStart().isSet())
      writer.attribute("direction", start.getLabel());
  } 

  @Override
  protected boolean writeExtras (XmlWriter writer) {
    // The non-short-circuit | makes sure the superclass extras are written even when the table
    // already wrote something; the result is true if either part wrote.
    return ItemFormat.writeTransferTable(writer, getTransferTable()) |
           super.writeExtras(writer);
  }
}
