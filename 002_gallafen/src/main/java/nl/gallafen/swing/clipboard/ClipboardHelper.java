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
 * Implements Copy and Paste operations on the system clipboard.
 */
public final class ClipboardHelper implements ClipboardOwner {
	
	private static final Logger LOG = Logger.getLogger(ClipboardHelper.class.getName());
	
	/**
	 * Created before the flavors map below is filled; the constructor does not touch that map, so
	 * the order is harmless.
	 */
	private static final ClipboardHelper INSTANCE =
			new ClipboardHelper();
	
	// the DataFlavor to use for each supported class
	private static final Map flavors =
			MapFactory.newHashMap();
	static {
		// Lookup is by exact class, so a subclass such as BufferedImage finds no flavor.
		flavors.put(String.class, DataFlavor.stringFlavor);
		flavors.put(Image.class, DataFlavor.imageFlavor);
	}
	
	public static DataFlavor getFlavor(final Class forClass) {
		return (DataFlavor) flavors.get(forClass);
	}
	
	/**
	 * The localized name of the Copy action, to display in popup menus.
	 */
	public static final String COPY_ACTION_NAME =
			TransferHandler.getCopyAction().getValue(Action.NAME).toString();
	
	/**
	 * The localized name of the Paste action, to display in popup menus.
	 */
	public static final String PASTE_ACTION_NAME =
			TransferHandler.getPasteAction().getValue(Action.NAME).toString();
	
	/**
	 * The system clipboard.
	 *
	 * @see java.awt.Toolkit#getSystemClipboard()
	 * @see java.awt.datatransfer.Clipboard
	 */
	private final Clipboard clipboard;
	
	/**
	 * @return the default ClipboardHelper instance.
	 */
	public static ClipboardHelper getInstance() {
		return ClipboardHelper.INSTANCE;
	}
	
	/**
	 * Create the ClipboardHelper singleton
	 */
	private ClipboardHelper() {
		// ensure a singleton instance
		this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	
	/**
	 * Places a String into the Clipboard.
	 *
	 * @param st the String to place in the Clipboard
	 */
	public void setText(final String st) {
		final StringSelection ss = 
				new StringSelection(st);
		
		// The selection is its own owner, so this helper never receives lostOwnership for text.
		this.clipboard.setContents(ss, ss);
	}
	
	/**
	 * Places an Image into the Clipboard.
	 *
	 * @param imageRef the Image to place in the Clipboard
	 */
	public void setImage(final Image imageRef) {
		setTransferable(
				new FlavorTransferable(imageRef, DataFlavor.imageFlavor));
	}
	
	/**
	 * Places the objects of a supported type into the Clipboard.
	 *
	 * @param objects the Object(s) to place in the Clipboard
	 * @return the number of ignored objects
	 */
	private int setObjects(final Object... objects) {
		int ignored = 0;
		
		// Null elements would throw on getClass(); objects whose class has no flavor are counted
		// instead of added.
		final ObjectList list = ObjectList.withCapacity(objects.length);
		
		for (final Object ref : objects) {
			final DataFlavor df = getFlavor(ref.getClass());
			
			if (df != null) {
				list.add(
						new FlavorTransferable(ref, df));
			} else {
				ignored++;
			}
		}
		
		final int size = list.size();
		// One item goes on the clipboard directly; with none, the clipboard is left unchanged.
		if (size == 1) {
			setTransferable((FlavorTransferable) list.first());
		} else if (size > 1) {
			final MultiTransferable mt =
					new MultiTransferable(list.toList());
			
			this.clipboard.setContents(mt, mt);
		}
		
		return ignored;
	}
	
	private void setItems(final ImmutableList list) {
		// An empty list falls through and places an empty MultiTransferable on the clipboard.
		if (list.size() == 1) {
			setTransferable(((FlavorTransferable) list.getFirst()));
		} else {
			final MultiTransferable mt =
					new MultiTransferable(list);
			
			this.clipboard.setContents(mt, mt);
		}
	}
	
	private void setTransferable(final FlavorTransferable t) {
		this.clipboard.setContents(t, t);
	}
	
	/**
	 * Retrieves a String from the clipboard.
	 *
	 * @return a String or {@code null} if not available
	 */
	public String getText() {
		return (String) getContents(DataFlavor.stringFlavor);
	}
	
	/**
	 * Retrieves an Image from the clipboard.
	 *
	 * @return an Image or {@code null} if not available
	 */
	public Image getImage() {
		return (Image) getContents(DataFlavor.imageFlavor);
	}
	
	private Object getContents(final DataFlavor flavor) {
		final Transferable transferable = 
				this.clipboard.getContents(this);
		
		Object contents = null;
		
		if (transferable != null &&
				transferable.isDataFlavorSupported(flavor)) {
			try {
				// Errors are only logged, and the caller then receives null as if the flavor were
				// missing.
				contents = 
						transferable.getTransferData(flavor);
			} catch (final UnsupportedFlavorException ex) {
				LOG.severe(ex.getMessage());
			} catch (final IOException ex) {
				LOG.warning(ex.getMessage());
			}
		}
		
		return contents;
	}
	
	@Override
	public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
		// ClipboardHelper is not interested in getting the ownership
	}
	
}
