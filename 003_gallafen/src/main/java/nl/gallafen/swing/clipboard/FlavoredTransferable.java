/*
 * Holds one value and the flavors it may be read as, and returns that same value for any supported
 * flavor, whichever one was asked for. It acts as its own clipboard owner and ignores loss of
 * ownership.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class FlavoredTransferable implements ClipboardOwner, Transferable {

  private final DataFlavor[] flavors;
  private final Object data;
  
  public FlavoredTransferable(Object data, DataFlavor...flavors) {
    
    this.data = data;
    this.flavors = flavors;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    
    // Returns a copy so that callers cannot change the stored flavors.
    return flavors.clone();
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
 
    for (DataFlavor supported : flavors) {
      // DataFlavor.equals compares flavors by value, so an equal flavor built elsewhere still
      // matches.
      if (supported.equals(flavor)) {
        return true;
      }
    }
    
    return false;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    
    if (isDataFlavorSupported(flavor)) {
      return data;
    }

    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public void lostOwnership(Clipboard arg0, Transferable arg1) {
    return; // no-op
  }

}
