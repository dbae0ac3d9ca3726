/*
 * Presents several FlavoredTransferables as one clipboard entry. Its flavors are all the parts'
 * flavors joined in list order, and a flavor counts as supported if any part supports it. Data
 * comes from the first part that supports the requested flavor. Loss of ownership is passed on to
 * every part.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import nl.gallafen.util.CollectionFactory;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

class CompositeTransferable implements ClipboardOwner, Transferable {

  private final ImmutableList<FlavoredTransferable> contents;
  
  public CompositeTransferable(ImmutableList<FlavoredTransferable> contents) {
    
    this.contents = contents;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors() {

    CircularArrayDeque flavors = CollectionFactory.newQueue();
    // Duplicates are kept, so two string parts list stringFlavor twice.
    contents.forEach(t -> flavors.addAll(t.getTransferDataFlavors()));

    return (DataFlavor[])flavors.toArray(new DataFlavor[flavors.size()]);
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {

    return contents.anyMatch(t -> t.isDataFlavorSupported(flavor));
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    
    // With two string parts, the first part's text is returned and the second is never read.
    FlavoredTransferable result = (FlavoredTransferable) contents.findFirst(t -> t.isDataFlavorSupported(flavor));
    
    if (result != null) {
      return result.getTransferData(flavor);
    }
    
    // Reached only when no part supports the flavor, matching the exception FlavoredTransferable
    // throws.
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public void lostOwnership(Clipboard arg0, Transferable arg1) {
    
    contents.forEach(t -> t.lostOwnership(arg0, arg1));
  }

}
