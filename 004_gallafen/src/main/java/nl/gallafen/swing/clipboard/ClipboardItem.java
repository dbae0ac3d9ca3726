/*
 * Transferable holding one value under a fixed set of flavors. getTransferData returns that same
 * object for every supported flavor and throws UnsupportedFlavorException for any other. It keeps
 * no clipboard state, so losing ownership does nothing.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class ClipboardItem implements ClipboardOwner, Transferable
{
  private final DataFlavor[] flavors;
  private final Object data;

  public ClipboardItem(Object theData, DataFlavor... flavorArray)
  {
    data = theData;
    flavors = flavorArray;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // Returns a copy so callers cannot rearrange or replace the stored flavors.
    return flavors.clone();
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (DataFlavor fl : flavors)
    {
      if (fl.equals(flavor))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
    {
      throw new UnsupportedFlavorException(flavor);
    }
    return data;
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }
}
