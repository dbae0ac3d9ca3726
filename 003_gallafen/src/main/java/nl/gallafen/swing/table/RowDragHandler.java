package nl.gallafen.swing.table;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JComponent;

import nl.gallafen.swing.clipboard.FlavoredTransferable;

/**
 * Enables drag and drop for table rows.
 */
final class RowDragHandler extends DropTargetAdapter implements DragGestureListener {

    /** Action to perform on row move. */
    private final RowMover mover;

    /** User interface that accepts row movements through drag and drop. */
    final DraggableTable table;

    /**
     * Construct row drag handler for a given table.
     */
    public RowDragHandler( DraggableTable table, RowMover onMove ) {
        super();
        this.table = table;
        this.mover = onMove;
    }

    @Override
    public void dragGestureRecognized( DragGestureEvent ev ) {
        int row = table.rowAtPoint( ev.getDragOrigin() );
        // A press outside any row gives -1 and is ignored.
        if( row >= 0 )
            ev.startDrag( null, new FlavoredTransferable( row, DraggableTable.ROW_FLAVOR ) );
    }

    /**
     * Row at the drop location, only for move actions.
     */
    private int dropRowAt( int action, Point point ) {
        // Copy and link actions are rejected by returning -1, the same value as a point outside
        // the rows.
        return action == DnDConstants.ACTION_MOVE ? table.rowAtPoint( point ) : -1;
    }

    /**
     * Determine user-draggable row by examining transferable content.
     * 
     * @return a zero-based index of the row being dragged, or -1 if invalid.
     */
    private int readDraggedRow( Transferable trans ) {
        try {
            Object obj = trans.getTransferData( DraggableTable.ROW_FLAVOR );
            if( !( obj instanceof Number ) ) return -1;
            // The row index travels as a boxed number inside the transferable.
            return ( (Number) obj ).intValue();
        } catch( UnsupportedFlavorException | IOException ex ) {
            // A bad payload is logged here and the drop is then rejected.
            ex.printStackTrace();
            return -1;
        }
    }

    @Override
    public void dragOver( DropTargetDragEvent ev ) {
        int action = ev.getDropAction();
        if( dropRowAt( action, ev.getLocation() ) < 0 ) {
            ev.rejectDrag();
        } else {
            ev.acceptDrag( action );
        }
    }

    @Override
    public void drop( DropTargetDropEvent ev ) {
        Transferable trans = ev.getTransferable();
        int from = readDraggedRow( trans );
        if( from < 0 ) {
            ev.rejectDrop();
            return;
        }
        int to = dropRowAt( ev.getDropAction(), ev.getLocation() );
        if( to < 0 ) {
            ev.rejectDrop();
            return;
        }
        // Dropping a row onto itself completes as unsuccessful and never calls the mover.
        ev.dropComplete( from == to ? false : mover.move( from, to ) );
        // The target row is selected even when the move failed or was a no-op.
        table.selectRow( to );
    }

    /**
     * Register this handler as drag source and drop target of a component.
     */
    public void install( JComponent source ) {
        // Only move gestures are recognised; the drop side checks the action again.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer( source, DnDConstants.ACTION_MOVE, this );
        // Constructing the DropTarget attaches it to the component.
        new DropTarget( source, this );
    }
}
