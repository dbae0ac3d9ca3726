/*
 * Combines several ClipboardItems into one Transferable whose flavors are each item's flavors
 * concatenated in item order. Lookups go to the first item supporting the flavor, so when items
 * share a flavor only the earlier one's data is returned. For example, items [String, Image]
 * answer stringFlavor with the String. Ownership loss is forwarded to every item.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

class CompositeTransferable implements ClipboardOwner, Transferable
{
  /**
   * The loops below cast every element to ClipboardItem, so both constructors must only receive
   * ClipboardItems.
   */
  private final ImmutableList items;

  public CompositeTransferable(Collection list)
  {
    items = ImmutableList.copyOf(list);
  }

  public CompositeTransferable(ClipboardItem... contents)
  {
    this.items = ImmutableList.ofArray(contents);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // Duplicate flavors from different items are kept, not merged.
    List list = ListFactory.newList();
    for (ClipboardItem item : (Iterable<ClipboardItem>)this.items)
    {
      DataFlavor[] flavors = item.getTransferDataFlavors();
      for (DataFlavor flavor : flavors)
      {
        list.add(flavor);
      }
    }
    DataFlavor[] result = new DataFlavor[list.size()];
    return (DataFlavor[])list.toArray(result);
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (ClipboardItem item : (Iterable<ClipboardItem>)this.items)
    {
      if (item.isDataFlavorSupported(flavor))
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
    for (ClipboardItem item : (Iterable<ClipboardItem>)this.items)
    {
      if (item.isDataFlavorSupported(flavor))
      {
        return item.getTransferData(flavor);
      }
    }
    // Reached when no item supports the flavor, which includes every query on an empty composite.
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    for (ClipboardItem item : (Iterable<ClipboardItem>)this.items)
    {
      item.lostOwnership(clipboard, contents);
    }
  }
}
