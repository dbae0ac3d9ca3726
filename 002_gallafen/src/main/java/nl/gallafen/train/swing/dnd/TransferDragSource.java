package nl.gallafen.train.swing.dnd;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.image.BufferedImage;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.VehicleModel;

/**
 * Drag source for vehicle models. Subclasses find the model under the gesture and map a dropped
 * item back to a model.
 */
public abstract class TransferDragSource extends DragSourceBase {

	public TransferDragSource() {
		// By default copy, move and link are all allowed.
		this(DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK);
	}

	public TransferDragSource(int actions) {
		super(actions);
	}

	/**
	 * Returns null when the gesture is not over a draggable model; no drag starts then.
	 */
	public abstract VehicleModel sourceFromEvent(DragGestureEvent event);

	/**
	 * Initiate the drag, to come up with a concrete
	 * <code>ElementTransferable</code> instance
	 * and pass it on to
	 * <code>{@linkplain DragSupport#startDragWithImage(DragGestureEvent, Transferable, BufferedImage) startDragWithImage() }</code>.
	 * 
	 *	@param	event				The <code>DragGestureEvent</code>.
	 * 
	 * @see		DragSupport#startDragWithImage(DragGestureEvent, Transferable, BufferedImage)
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		VehicleModel source = sourceFromEvent(event);
		// Only a gesture over a model starts a drag. Nothing is reported otherwise.
		if (source != null) {
			Transferable transferable = DragSupport.toTransferable(source);
			if (transferable != null) {
				Component component = event.getComponent();
				// The image is measured against the component where the gesture began.
				BufferedImage image = DragSupport.createNodeDragImage(component, source);
				DragSupport.startDragWithImage(event, transferable, image);
			}
		}
	}

	/**
	 * Get the source from the <code>Transferable</code> by way of
	 * <code>{@linkplain DragSupport#fromTransferable(Transferable) DragSupport.fromTransferable() }</code>.
	 * 
	 * @param		transferable	The <code>Transferable</code>.
	 * 
	 * @return			The <code>VehicleModel</code>.
	 * 
	 * @see			#sourceObjectFromTransferable(Transferable)
	 * @see			DragSupport#fromTransferable(Transferable)
	 */
	protected VehicleModel sourceFromTransferable(Transferable transferable) {
		ResourceItem item = DragSupport.fromTransferable(transferable);
		// Subclasses only see non-null items.
		return item != null? sourceFromItem((ElementProperties) item) : null;
	}

	protected abstract VehicleModel sourceFromItem(ElementProperties element);

	/**
	 * Returns the source object of the transfer.
	 * 
	 * @param		transferable	The <code>Transferable</code>.
	 * 
	 * @return			The source object, or <code>null</code>.
	 * 
	 * @see			DragSourceBase#sourceObjectFromTransferable(Transferable)
	 */
	@Override
	protected Object sourceObjectFromTransferable(Transferable transferable) {
		// This gives the base class the model, not the raw item, or null when the transferable
		// holds none.
		return sourceFromTransferable(transferable);
	}

}
