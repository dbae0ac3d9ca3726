/*
 * Wraps the system clipboard behind one shared instance that reads and writes text and images.
 * Writers wrap values in a FlavoredTransferable, or in a CompositeTransferable when several values
 * go in together, and register that transferable as its own owner. Readers fetch the current
 * contents, check for the requested flavor and return null if it is absent or cannot be read. The
 * FLAVORS map links String and Image to their standard flavors and drives both flavorFor and
 * setAll.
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

import javax.swing.TransferHandler;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

public final class ClipboardHelper implements ClipboardOwner {
  
  private static final Logger LOGGER = Logger.getLogger(ClipboardHelper.class.getName());
  private static final ClipboardHelper INSTANCE = new ClipboardHelper();
  /**
   * Keys are exact classes and flavorFor does a plain lookup, so a BufferedImage finds no flavor
   * even though it is an Image.
   */
  private static final Map FLAVORS = MapFactory.newHashMap();

  static {
    FLAVORS.put(String.class, DataFlavor.stringFlavor);
    FLAVORS.put(Image.class, DataFlavor.imageFlavor);
  }

  /**
   * Read once at class load from the Name value of Swing's TransferHandler copy and paste actions.
   */
  public static final String COPY_NAME = TransferHandler.getCopyAction().getValue("Name").toString();
  public static final String PASTE_NAME = TransferHandler.getPasteAction().getValue("Name").toString();
  
  private final Clipboard clipboard;
  
  public static DataFlavor flavorFor(Class clazz) {
    return (DataFlavor)FLAVORS.get(clazz);
  }

  public static ClipboardHelper getInstance() {
    return INSTANCE;
  }
  
  private ClipboardHelper() {
    this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
  }
  
  // SETTERS //
  
  public void setText(String string) {
    
    final StringSelection selection = new StringSelection(string);
    // The StringSelection is both the contents and the owner, so loss of ownership is reported to
    // it rather than to this helper.
    clipboard.setContents(selection, selection);
  }
  
  public void setImage(Image image) {
    
    setTransferable(new FlavoredTransferable(image, DataFlavor.imageFlavor));        
  }
  
  /**
   * Puts each object that has a known flavor on the clipboard and returns how many were skipped.
   * One match goes in as a single FlavoredTransferable, several go in as a CompositeTransferable,
   * and none leaves the clipboard unchanged; for example, ("a", 5, "b") sets a composite of the
   * two strings and returns 1.
   */
  private int setAll(Object...objects) {
    
    int unsupported = 0;
    
    ObjectList l = ObjectList.withCapacity(objects.length);
    
    for (Object o : objects) {
      DataFlavor flavor = flavorFor(o.getClass());
      if (flavor != null) {
        l.add(new FlavoredTransferable(o, flavor));
      } else {
        ++unsupported;
      }
    }
    
    int used = l.size();
    
    if (used == 1) {
      setTransferable((FlavoredTransferable)l.first());
    } else if (used > 1) {
      final CompositeTransferable compositeTransferable = new CompositeTransferable(l.toImmutable());
      clipboard.setContents(compositeTransferable, compositeTransferable);
    }
    
    return unsupported;
  }
  
  /**
   * Unlike setAll, this does not treat an empty list specially: it goes in as an empty
   * CompositeTransferable.
   */
  private void setContents(ImmutableList transferables) {
    
    if (transferables.size() == 1) {
      setTransferable((FlavoredTransferable)transferables.getFirst());
    } else {
      CompositeTransferable c = new CompositeTransferable(transferables);
      clipboard.setContents(c, c);
    }
  }
  
  private void setTransferable(FlavoredTransferable ft) {
    
    clipboard.setContents(ft, ft);
  }
  
  // GETTERS //
  
  public String getText() {
    
    return (String)getData(DataFlavor.stringFlavor);
  }

  public Image getImage() {
    
    return (Image)getData(DataFlavor.imageFlavor);
  }
  
  private Object getData(DataFlavor flavor) {
      
    // This helper is passed as the requestor; the result is null when no content offers the
    // flavor, and read failures are logged and also yield null.
    final Transferable contents = clipboard.getContents(this);
    Object data = null;
    if (contents != null && contents.isDataFlavorSupported(flavor)) {
      try {
        data = contents.getTransferData(flavor);
      } catch (UnsupportedFlavorException e) {
        LOGGER.severe(e.getMessage());
      } catch (IOException e) {
        LOGGER.warning(e.getMessage());
      }
    }
    
    return data;
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // Do nothing.
  }

}
