/*
 * A single shared instance wraps the system clipboard, so text and images can be copied to it and
 * read back from it. Text goes in as a StringSelection and images as a DataTransferable. Several
 * objects go in as one CompositeTransferable, and the FLAVORS table picks the flavor for each one
 * by its class. Reading goes through fetchData, which returns null instead of failing when the
 * clipboard holds nothing usable.
 */
package nl.gallafen.swing.clipboard;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.TransferHandler;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Provides functionality to copy data to and retrieve data from the
 * system clipboard.
 */
public final class ClipboardUtil implements ClipboardOwner {

   /**
    * Reports errors from fetchData, which swallows them after logging so paste callers only ever
    * see a null result.
    */
   private static final Logger LOGGER = Logger.getLogger( ClipboardUtil.class.getName() );

   /**
    * Created eagerly during class initialisation, so the system clipboard is fetched as soon as
    * this class is first used.
    */
   private static final ClipboardUtil INSTANCE = new ClipboardUtil();

   /**
    * Keyed by exact Class objects, so lookups through flavorFor only match String.class and
    * Image.class, not subclasses.
    */
   private static final Map FLAVORS = MapFactory.newHashMap();

   static {
      FLAVORS.put( String.class, DataFlavor.stringFlavor );
      FLAVORS.put( Image.class, DataFlavor.imageFlavor );
   }

   /**
    * Returns null for any class not registered in FLAVORS. For example, Integer.class gives null
    * and BufferedImage.class also gives null, because the lookup is by exact class.
    */
   public static DataFlavor flavorFor( Class type ) {
      return (DataFlavor)FLAVORS.get( type );
   }

   /**
    * Holds the Action.NAME value of Swing's shared copy action, turned into a String so it can be
    * compared against action names.
    */
   public static final String COPY_ACTION_NAME = TransferHandler.getCopyAction().getValue( Action.NAME ).toString();

   public static final String PASTE_ACTION_NAME = TransferHandler.getPasteAction().getValue( Action.NAME ).toString();

   public static ClipboardUtil getInstance() {
      return INSTANCE;
   }

   private final Clipboard clipboard;

   private ClipboardUtil() {
      // The clipboard is fixed for the instance's lifetime, and every copy and paste method goes
      // through this one reference.
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
   }

   public void copyText( String text ) {
      final StringSelection selection = new StringSelection( text );
      // A StringSelection is its own ClipboardOwner, so the same object is passed as both the
      // contents and the owner.
      clipboard.setContents( selection, selection );
   }

   public void copyImage( Image image ) {
      copyTransferable( new DataTransferable( image, DataFlavor.imageFlavor ) );
   }

   /**
    * Wraps each object whose exact class has a flavor and counts the rest as skipped. For example,
    * ("a", 5, "b") buffers two transferables, sets a composite and returns 1. An empty array
    * leaves the clipboard unchanged and returns 0. Because getClass is called on each element,
    * elements must not be null.
    */
   private int copyObjects( Object... objects ) {
      int skipped = 0;
      ObjectList buffer = ObjectList.withCapacity(objects.length);
      for (Object object : objects) {
         final DataFlavor flavor = flavorFor(object.getClass());
         if (flavor != null) {
            buffer.add(new DataTransferable(object, flavor));
         }
         else {
            skipped++;
         }
      }
      int bufferSize = buffer.size();
      // A single item is set directly rather than wrapped, so the clipboard holds a plain
      // DataTransferable.
      if (bufferSize == 1) {
         copyTransferable( (DataTransferable)buffer.first() );
      }
      else if ( bufferSize > 1 ) {
         final CompositeTransferable composite = new CompositeTransferable( buffer.toImmutable() );
         clipboard.setContents( composite, composite );
      }
      return skipped;
   }

   /**
    * Unlike copyObjects, this does no flavor lookup: the list must already hold DataTransferable
    * items. Any size other than 1 becomes a composite.
    */
   private void copyItems( ImmutableList items ) {
      if ( items.size() == 1 ) {
         copyTransferable( (DataTransferable)items.getFirst() );
      }
      else {
         final CompositeTransferable composite = new CompositeTransferable( items );
         clipboard.setContents( composite, composite );
      }
   }

   private void copyTransferable( DataTransferable transferable ) {
      clipboard.setContents( transferable, transferable );
   }

   @Override
   public void lostOwnership( Clipboard clipboard, Transferable transferable ) {
      // noop
   }

   public String pasteText() {
      return (String)fetchData( DataFlavor.stringFlavor );
   }

   public Image pasteImage() {
      return (Image)fetchData( DataFlavor.imageFlavor );
   }

   private Object fetchData( DataFlavor flavor ) {
      // Passes this instance as the requestor. The result is null when the clipboard currently has
      // no contents.
      final Transferable contents = clipboard.getContents( this );
      Object data = null;
      // Checking the flavor first keeps the usual "wrong kind of data" case out of the exception
      // path. pasteText then returns null, for example when the clipboard holds only an image.
      if ( contents != null && contents.isDataFlavorSupported( flavor ) ) {
         try {
            data = contents.getTransferData( flavor );
         }
         catch ( UnsupportedFlavorException ex ) {
            // Both failures are logged and leave data null, so the caller cannot tell a failure
            // from an empty clipboard.
            LOGGER.severe( ex.getMessage() );
         }
         catch ( IOException ex ) {
            LOGGER.warning( ex.getMessage() );
         }
      }
      return data;
   }

}
