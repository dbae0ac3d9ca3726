/*
 * Connects the editor's edited locomotive to the generic drag/drop base class. A drag carries the
 * edited locomotive. A drop is refused when it is that same locomotive. When accepted, a copy drop
 * links blocks through TrainSpeeds, and other drops switch the editor to the dropped locomotive.
 * Name lookups go through the editor's registry.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.swing.dnd.ItemDragSource2;

/**
 * Drag/drop handler for a locomotive editor.
 */
class LocomotiveDragHandler extends ItemDragSource2 {

	final LocomotiveEditor owner;

	LocomotiveDragHandler(LocomotiveEditor editor) {
		owner = editor;
	}

	public Locomotive2 getDragSourceItem(DragGestureEvent event) {
		return owner.getSelectedLocomotive();
	}

	protected boolean canDrop(Locomotive2 locomotive, Point location,
							  int action) {
		// This is an identity check. With no edited locomotive (null), any non-null dropped
		// locomotive is accepted.
		return owner.getSelectedLocomotive() != locomotive;
	}

	protected boolean drop3(Locomotive2 locomotive, Point location,
						   int action) {
		// A copy drop links the dropped locomotive to the edited one;
		// any other drop makes it the edited locomotive.
		if (action == DnDConstants.ACTION_COPY) {
			TrainSpeeds.updateLinkedBlocks(locomotive,
					owner.getSelectedLocomotive());
		} else {
			owner.setLocomotive(locomotive);
		}
		return true;
	}

	protected Locomotive2 findLocomotive(String identifier) {
		// The registry from getFocusTarget resolves the name, and the result is cast, so the name
		// must belong to a Locomotive2.
		return (Locomotive2) owner.getFocusTarget().findByName(identifier);
	}

	@Override
	protected TurntableModel findItemByName(String model) {
		return findLocomotive(model);
	}

	@Override
	public TurntableModel getDragItem(DragGestureEvent event) {
		return getDragSourceItem(event);
	}

	@Override
	protected boolean performDrop(Object content, Point location,
								  int action) {
		// The content is cast unchecked, so drops must carry a Locomotive2.
		return drop3((Locomotive2)content, location, action);
	}

	@Override
	protected boolean allowsDrop(Object content, Point location,
								 int action) {
		return canDrop((Locomotive2)
				content, location, action);
	}

}
