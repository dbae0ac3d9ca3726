package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.DragItem;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;

/**
 * Drags an item out of a component and takes the items dropped onto it. The item moves within
 * the application as an {@link Item2}; a dropped item that carries item data is turned into the
 * item the subclass drags.
 */
public abstract class DragDropAdapter extends DragDropHandler<Object> {

	protected DragDropAdapter() {
		super(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * @return the item to drag for the gesture, or null for none
	 */
	public abstract DragItem getDragItem(DragGestureEvent event);

	/**
	 * @return the item of the dropped data, or null when the data is not of an item this handler
	 *         takes
	 */
	protected abstract DragItem toDragItem(ItemData data);

	protected abstract boolean acceptsItem(Object item, Point location, int action);

	protected abstract boolean importItem(Object item, Point location, int action);

	@Override
	public void dragGestureRecognized(final DragGestureEvent event) {
		final DragItem item = getDragItem(event);
		// Only layout items can travel in the item flavor.
		if (item instanceof Item2) {
			event.startDrag(null, new ItemTransferable((Item2) item));
		}
	}

	@Override
	protected Object readItem(final Transferable transferable) {
		final Item2 item = TransferUtil.getItem(transferable);
		if (item instanceof ItemData) {
			return toDragItem((ItemData) item);
		}
		return item;
	}

	@Override
	protected boolean allowsDrop(final Object item, final Point location, final int operation) {
		return acceptsItem(item, location, operation);
	}

	@Override
	protected boolean performDrop(final Object item, final Point location, final int operation) {
		return importItem(item, location, operation);
	}

	/**
	 * Carries one item in the item flavor of {@link TransferUtil}.
	 */
	private static final class ItemTransferable implements Transferable {
		private final Item2 item;

		ItemTransferable(final Item2 item) {
			this.item = item;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { TransferUtil.ITEM_FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			return TransferUtil.ITEM_FLAVOR.equals(flavor);
		}

		@Override
		public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return item;
		}
	}
}
