/*
 * Drag and drop handler for the host table. Drags start through host.startDrag, and only carriages
 * can be dropped, onto a column that accepts drops.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.panels.BaseColumn;
import nl.gallafen.train.swing.dnd.DragDropHandler;
import nl.gallafen.train.swing.dnd.TransferUtil;

class RouteDropTarget extends DragDropHandler<Item2> {

    final TrainPanel2 host;

    RouteDropTarget(TrainPanel2 host, int dropModes) {
        super(dropModes);
        this.host = host;
    }

	public void dragGestureRecognized(DragGestureEvent e) {
		host.startDrag(e);
	}

	protected Item2 readItem(Transferable tr) {
		return TransferUtil.getItem(tr);
	}

	/**
	 * A null column, as host.columnAt returns for some points, rejects the drop.
	 */
	protected boolean allowsDrop(Item2 dataObject, Point location, int modes) {
		if (dataObject instanceof Carriage) {
            final BaseColumn column = host.columnAt(location);
            return (column != null) && column.acceptsDrop();
		}
		else return false;
	}

	protected boolean performDrop(Item2 dataObject, Point location, int modes) {
		if (dataObject instanceof Carriage) {
			final Carriage carriage = (Carriage) dataObject;
			// The column is not checked again here; success is whatever dropCarriage reports.
			return host.dropCarriage(carriage, location);
		}
		else return false;
	}

}
