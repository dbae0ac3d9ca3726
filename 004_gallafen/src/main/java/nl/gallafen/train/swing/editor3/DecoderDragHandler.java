/*
 * Lets the shown car be dragged out of the panel and another car dropped in to select it. A drag
 * carries the selected car, and a named item is looked up in the panel's car list. A drop of the
 * car that is already shown is refused.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.swing.dnd.ModelDragHandler;

class DecoderDragHandler extends ModelDragHandler<LayoutCar> {
	final CarPanel owner;
	DecoderDragHandler( CarPanel owner) {
		this.owner = owner;
	}
	@Override
	public LayoutCar getDragItem(DragGestureEvent e) {
		return owner.getSelectedCar();
	}

	@Override
	protected boolean canDrop(LayoutCar car, Point location, int action) {
		return owner.getSelectedCar() != car;
	}

	@Override
	protected boolean dropItem(LayoutCar car, Point location, int action) {
		owner.setSelectedCar(car);
		// The drop always reports success once the selection has been handed to the panel.
		return true;
	}

	@Override
	protected LayoutCar findItem(String name) {
		return (LayoutCar) owner.getFactory().findByName(name);
	}
}
