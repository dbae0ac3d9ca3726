/*
 * Wraps one Labelled item for drag and drop and the clipboard, offering the object itself under
 * itemFlavor or its name under the string flavor. The item field is volatile and is cleared when
 * clipboard ownership is lost, after which both flavors yield null instead of failing.
 */
package nl.gallafen.train.swing.dragdrop;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Labelled;

public final class ItemTransferable implements ClipboardOwner, Transferable {

    public static final DataFlavor itemFlavor = new DataFlavor(Labelled.class, "BasicItem");
    /**
     * The plain string flavor is listed before the item flavor.
     */
    private static final ImmutableList<DataFlavor> supportedFlavors = ImmutableList.copyOf(new DataFlavor[] { DataFlavor.stringFlavor, itemFlavor });

    private volatile Labelled item;

    public ItemTransferable(Labelled item) {
        this.item = item;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors.toArray(new DataFlavor[supportedFlavors.size()]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return supportedFlavors.contains(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (itemFlavor.equals(flavor)) {
            return this.item;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            // Read once into a local so a concurrent lostOwnership cannot null it between the
            // check and the getName call.
            Labelled item = this.item;
            return item != null ? item.getName() : null;
        }
        // Any flavor other than the two listed is refused.
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        this.item = null;
    }
}
