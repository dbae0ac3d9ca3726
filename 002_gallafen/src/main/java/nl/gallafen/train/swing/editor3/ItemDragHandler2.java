/*
 * Lets a LaneRoutePanel's vehicle be dragged out and another vehicle be dropped in to replace it.
 * The base class's hooks are delegated: sourceFromEvent goes to getDragItem, which returns the
 * panel's current vehicle, and sourceFromItem goes to toItem. isDropAllowed and isDropTarget cast
 * the element to ControlledVehicle and then call canDrop and drop.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

class
ItemDragHandler2
		extends nl.gallafen.train.swing.dnd.TransferDragSource
{

	final LaneRoutePanel owner;

	ItemDragHandler2(final LaneRoutePanel parent)
	{
		super();
		owner = parent;
	}

	public nl.gallafen.train.model.ControlledVehicle
	getDragItem(final DragGestureEvent event)
	{
		return owner.getTrain();
	}

	protected boolean
	canDrop(nl.gallafen.train.model.ControlledVehicle expander, Point point, int insert)
	{
		// This is an identity check, so only the exact vehicle object already shown is refused.
		return owner.getTrain() != expander;
	}

	protected boolean
	drop(nl.gallafen.train.model.ControlledVehicle expander, Point point, int insert)
	{
		owner.setTrain(expander);
		// Success is reported as soon as the panel holds the new vehicle.
		return true;
	}

	protected nl.gallafen.train.model.ControlledVehicle
	toItem(final nl.gallafen.train.model.ElementProperties element)
	{
		// Any element that is not a controlled vehicle gives null.
		return element instanceof nl.gallafen.train.model.ControlledVehicle
				? (nl.gallafen.train.model.ControlledVehicle) element
				: null;
	}

	@Override
	protected nl.gallafen.train.model.VehicleModel
	sourceFromItem(nl.gallafen.train.model.ElementProperties element)
	{
		return toItem(element);
	}

	@Override
	public nl.gallafen.train.model.VehicleModel
	sourceFromEvent(DragGestureEvent event)
	{
		return getDragItem(event);
	}

	@Override
	protected boolean
	isDropTarget(Object element, Point point, int index)
	{
		// The cast assumes that isDropAllowed accepted only vehicles; any other element type
		// throws ClassCastException.
		return drop((nl.gallafen.train.model.ControlledVehicle) element, point, index);
	}

	@Override
	protected boolean
	isDropAllowed(Object element, Point point, int index)
	{
		// The same cast as isDropTarget, made earlier: a non-vehicle element throws
		// ClassCastException here, before canDrop runs.
		return canDrop((nl.gallafen.train.model.ControlledVehicle) element, point, index);
	}

}
