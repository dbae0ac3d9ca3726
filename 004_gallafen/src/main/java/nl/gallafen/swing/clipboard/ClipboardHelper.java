/*
 * Singleton wrapper around the system clipboard: copy methods wrap values in Transferables that
 * act as their own ClipboardOwner, and paste methods read one requested flavor back. A paste
 * yields null when the clipboard lacks that flavor or reading it fails. FLAVORS maps a class to
 * the flavor used for it, and copyObjects looks each object up by its exact runtime class.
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
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.TransferHandler;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;

public final class ClipboardHelper implements ClipboardOwner
{
  private static final Logger LOG
    = Logger.getLogger(ClipboardHelper.class.getName());

  private static final ClipboardHelper INSTANCE = new ClipboardHelper();
  /**
   * Raw map from Class to DataFlavor, filled once in the static block below. Lookups do not
   * consider subclasses, so a BufferedImage finds no entry under Image.
   */
  private static final Map FLAVORS = MapFactory.newMap();

  static
  {
    FLAVORS.put(String.class, DataFlavor.stringFlavor);
    FLAVORS.put(Image.class, DataFlavor.imageFlavor);
  }

  public static final String COPY_ACTION_NAME
    = TransferHandler.getCopyAction().getValue(Action.NAME).toString();
  public static final String PASTE_ACTION_NAME
    = TransferHandler.getPasteAction().getValue(Action.NAME).toString();

  public static DataFlavor flavorFor(Class cls)
  {
    return (DataFlavor)FLAVORS.get(cls);
  }

  public static ClipboardHelper getInstance()
  {
    return INSTANCE;
  }

  private final Clipboard systemClipboard = Toolkit.getDefaultToolkit()
      .getSystemClipboard();

  private ClipboardHelper()
  {
  }

  public void copyText(String text)
  {
    StringSelection sel = new StringSelection(text);
    systemClipboard.setContents(sel, sel);
  }

  public void copyImage(Image image)
  {
    offerItem(new ClipboardItem(image, DataFlavor.imageFlavor));
  }

  /**
   * Returns how many objects had no mapped flavor. For example ("a", 5) offers the String alone
   * through offerItem and returns 1. When nothing maps, the clipboard is left untouched.
   */
  private int copyObjects(Object... objects)
  {
    int skipped = 0;
    List list = ListFactory.newSizedList(objects.length);

    for (Object object : objects)
    {
      DataFlavor flavor = flavorFor(object.getClass());
      if (flavor != null)
      {
        list.add(new ClipboardItem(object, flavor));
      }
      else
      {
        skipped += 1;
      }
    }
    if (!list.isEmpty())
    {
      if (list.size() == 1)
      {
        offerItem((ClipboardItem)list.get(0));
      }
      else
      {
        // Two or more items are combined so that the clipboard exposes all their flavors at once.
        CompositeTransferable ct = new CompositeTransferable(list);
        systemClipboard.setContents(ct, ct);
      }
    }
    return skipped;
  }

  private void offerItems(ClipboardItem... items)
  {
    // An empty array takes the else branch and sets an empty composite.
    if (items.length == 1)
    {
      offerItem(items[0]);
    }
    else
    {
      CompositeTransferable ct = new CompositeTransferable(items);
      systemClipboard.setContents(ct, ct);
    }

  }

  private void offerItem(ClipboardItem item)
  {
    systemClipboard.setContents(item, item);
  }

  public String pasteText()
  {
    return (String)getData(DataFlavor.stringFlavor);
  }

  public Image pasteImage()
  {
    return (Image)getData(DataFlavor.imageFlavor);
  }

  private Object getData(DataFlavor flavor)
  {
    Transferable transferable = systemClipboard.getContents(this);
    Object result = null;
    // Checking the flavor first keeps the common case of an absent flavor free of exceptions. On
    // either caught failure the message is logged and null is returned.
    if ((transferable != null) && transferable.isDataFlavorSupported(flavor))
    {
      try
      {
        result = transferable.getTransferData(flavor);
      }
      catch (UnsupportedFlavorException e)
      {
        LOG.severe(e.getMessage());
      }
      catch (IOException e)
      {
        LOG.warning(e.getMessage());
      }
    }
    return result;
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }
}
