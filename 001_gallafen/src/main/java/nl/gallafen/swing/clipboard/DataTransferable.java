/*
 * Offers one data object under a fixed set of flavors, and returns that same object whichever
 * supported flavor is requested.
 */
package nl.gallafen.swing.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class DataTransferable implements ClipboardOwner, Transferable {

   private final DataFlavor[] flavors;
   private final Object data;

   public DataTransferable( Object data, DataFlavor... flavors ) {
      this.data = data;
      // The varargs array is stored as given. An empty flavor list makes the transferable support
      // nothing.
      this.flavors = flavors;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      // Returns a copy, so callers cannot change the flavors this instance answers to.
      return flavors.clone();
   }

   @Override
   public boolean isDataFlavorSupported( DataFlavor flavor ) {
      for ( DataFlavor df : flavors ) {
         // Uses DataFlavor.equals for the match. For example, asking for stringFlavor on an
         // instance built with only imageFlavor gives false.
         if ( df.equals( flavor ) ) {
            return true;
         }
      }
      return false;
   }

   @Override
   public Object getTransferData( DataFlavor flavor )
      throws UnsupportedFlavorException
   {
      if ( isDataFlavorSupported(flavor) ) {
         // The same object is returned for every supported flavor, with no conversion per flavor.
         return data;
      }
      // Callers that skip isDataFlavorSupported get this checked exception for any flavor that is
      // not listed.
      throw new UnsupportedFlavorException( flavor );
   }

   @Override
   public void lostOwnership( Clipboard clipboard, Transferable transferable ) {
      // noop
   }

}
