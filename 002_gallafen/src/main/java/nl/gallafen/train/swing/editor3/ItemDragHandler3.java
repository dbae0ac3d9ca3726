/*
 * Bridges drag and drop between the table and its panel. A recognised drag gesture goes to the
 * panel's startDrag, and dropped data is turned back into an item. Only WagonDetails items over a
 * column that accepts drops are offered to the panel's dropItemAt.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.swing.cell.BaseColumn;
import nl.gallafen.train.swing.dnd.DragHandler;
import nl.gallafen.train.swing.dnd.DragSupport;

class ItemDragHandler3 extends DragHandler<ResourceItem> {

	final ItemTablePanel3 panel;

	ItemDragHandler3( ItemTablePanel3 aPanel, int actions ) {
		super( actions );
		panel=aPanel;
	}

	@Override
	public void dragGestureRecognized( DragGestureEvent e ) {
		panel.startDrag( e );
	}

	@Override
	protected ResourceItem toItem( Transferable aValue ) {
		return DragSupport.fromTransferable( aValue );
	}

	@Override
	protected boolean isDropTarget( ResourceItem anItem, Point aPoint, int anAction ) {
		if ( anItem instanceof WagonDetails ) {
			BaseColumn column = panel.columnAt( aPoint );
			return column != null && column.acceptsDrop();
		}
		return false;
	}

	@Override
	protected boolean acceptDrop( ResourceItem anItem, Point aPoint, int anAction ) {
		if ( anItem instanceof WagonDetails ) {
			WagonDetails vehicle = (WagonDetails) anItem;
			return panel.dropItemAt( vehicle, aPoint );
		} else {
			return false;
		}
	}
}
