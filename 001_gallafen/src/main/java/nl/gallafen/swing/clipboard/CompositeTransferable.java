/*
 * Presents a list of DataTransferable items to the clipboard as one Transferable. Asking for
 * flavors returns all items' flavors together. Asking for data returns the data of the first item
 * that supports the flavor. Ownership loss is passed on to every item.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EmptyArrays;

class CompositeTransferable implements ClipboardOwner, Transferable {

   private final ImmutableList<DataTransferable> items;
   
   public CompositeTransferable( ImmutableList<DataTransferable> items ) {
      this.items = items;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      // Flavors are appended in item order and duplicates are kept. For example, two string items
      // give two copies of stringFlavor.
      CircularArrayDeque list = EmptyArrays.createDeque();
      items.forEach(t -> list.addAllArray(t.getTransferDataFlavors()));
      return (DataFlavor[])list.toArray( new DataFlavor[list.size()] );
   }

   @Override
   public boolean isDataFlavorSupported( DataFlavor flavor ) {
      // Returns true as soon as any item supports the flavor. An empty list supports nothing.
      return items.anyMatch(t -> t.isDataFlavorSupported(flavor));
   }

   @Override
   public Object getTransferData( DataFlavor flavor )
      throws UnsupportedFlavorException
   {
      // Earlier items win: when two items share a flavor, only the first item's data can ever be
      // retrieved.
      DataTransferable tr = items.findFirstMatch(t -> t.isDataFlavorSupported(flavor));
      if ( tr != null ) {
         return tr.getTransferData( flavor );
      }
      throw new UnsupportedFlavorException( flavor );
   }

   @Override
   public void lostOwnership( Clipboard clipboard, Transferable transferable ) {
      // Forwards the notification to each item, in list order, with the original clipboard and
      // transferable.
      items.forEach(t -> t.lostOwnership(clipboard,transferable));
   }

}
