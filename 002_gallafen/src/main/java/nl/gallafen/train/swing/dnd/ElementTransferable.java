package nl.gallafen.train.swing.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * <code>Transferable</code> that carries one model element within the application.
 * 
 * @see		DragSupport
 */
final class ElementTransferable implements Transferable {

	/**
	 * The flavor of a model element; the element is handed over as is, within this JVM.
	 */
	static final DataFlavor FLAVOR = new DataFlavor(
		DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Element");

	private final Object element;

	ElementTransferable(Object element) {
		this.element = element;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return element;
	}
}
