package nl.gallafen.train.swing.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Item2;

/**
 * Reads the layout items that are dragged within the application.
 */
public final class TransferUtil {

	private static final Logger LOGGER = Logger.getLogger(TransferUtil.class.getName());

	/**
	 * The flavor of an item dragged within this virtual machine.
	 */
	public static final DataFlavor ITEM_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=" + Item2.class.getName(), "item");

	private TransferUtil() {
	}

	/**
	 * Get the item from a transferable.
	 * 
	 * @return the item, or <code>null</code> if the transferable holds none.
	 */
	public static Item2 getItem(final Transferable transferable) {
		if (transferable.isDataFlavorSupported(ITEM_FLAVOR)) {
			try {
				final Object data = transferable.getTransferData(ITEM_FLAVOR);
				return data instanceof Item2 ? (Item2) data : null;
			} catch (UnsupportedFlavorException | IOException ex) {
				LOGGER.log(Level.WARNING, "item transfer failed", ex);
			}
		}
		return null;
	}
}
