package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.image.BufferedImage;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.swing.blink.SwitchboardPanel;

/**
 * Drag and drop between the cells of a switchboard. It registers as drop target and as drag
 * gesture listener of the panel, so that it can tell whether a drop on a cell is allowed.
 */
public abstract class BoardDragHandler extends DropTargetAdapter implements DragGestureListener
	{
	protected final SwitchboardPanel panel;
	private final DragGestureRecognizer recognizer;
	private final DropTarget dropTarget;

	protected BoardDragHandler(SwitchboardPanel panel, int dropActions)
		{
		this.panel = panel;

		// The panel is drag source and drop target with the same action mask; dispose removes
		// both listeners.
		recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(panel, dropActions, this);
		dropTarget = new DropTarget(panel, this);
		}

	public final SwitchboardPanel getPanel()
		{
		return panel;
		}

	public void dispose()
		{
		recognizer.removeDragGestureListener(this);
		dropTarget.removeDropTargetListener(this);
		}

	/**
	 * The small tolerance lets a zoom that equals the factor pass despite rounding.
	 */
	protected final boolean exceeds(double factor)
		{
		return panel.getZoom() > factor - 0.0001;
		}

	/**
	 * Highlights the cell under the drag as an accepted target.
	 */
	protected final void markChanged()
		{
		panel.setHighlighted(true);
		panel.refreshIfHighlighted();
		}

	private void clearHighlight()
		{
		panel.refreshIfHighlighted();
		panel.setHighlighted(false);
		}

	private Linkable2 findElement(Point2 cell)
		{
		return panel.getModel().linkable2At(cell);
		}

	@Override
	public void dragExit(DropTargetEvent e)
		{
		clearHighlight();
		}

	@Override
	public void dragOver(DropTargetDragEvent e)
		{
		Point p = e.getLocation();
		Point2 cell = panel.getCellAt(p.x, p.y);
		Linkable2 element = findElement(cell);

		if (element != null && acceptsDrop(element, cell, p, e.getTransferable()))
			e.acceptDrag(e.getDropAction());
		else
			{
			e.rejectDrag();
			// A refused cell also clears the highlight of a cell accepted before.
			clearHighlight();
			}
		}

	protected abstract boolean acceptsDrop(Linkable2 element, Point2 link, Point p, Transferable t);

	@Override
	public void drop(DropTargetDropEvent e)
		{
		Point p = e.getLocation();
		Point2 cell = panel.getCellAt(p.x, p.y);
		Linkable2 element = findElement(cell);

		if (element == null)
			e.rejectDrop();
		else
			{
			Transferable t = e.getTransferable();
			int action = e.getDropAction();

			if (acceptsDrop(element, cell, p, t))
				{
				// The drop is accepted before handleDrop, and dropComplete tells whether it
				// changed anything.
				e.acceptDrop(action);
				boolean dropped = handleDrop(element, cell, p, t, action);
				e.dropComplete(dropped);

				if (dropped)
					panel.requestFocus();
				}
			else
				e.rejectDrop();
			}

		clearHighlight();
		}

	protected abstract boolean handleDrop(Linkable2 element, Point2 link, Point p, Transferable t, int action);

	@Override
	public void dragGestureRecognized(DragGestureEvent e)
		{
		// Gestures of other components sharing this listener are ignored.
		if (e.getComponent() == panel)
			{
			Point p = e.getDragOrigin();
			Linkable2 element = findElement(panel.getCellAt(p.x, p.y));

			if (element != null)
				{
				Transferable t = createTransferable(element, p);

				if (t != null)
					DragSupport.startDragWithImage(e, t, createDragImage(element, p));
				}
			}
		}

	protected abstract Transferable createTransferable(Linkable2 element, Point p);

	protected BufferedImage createDragImage(Linkable2 element, Point p)
		{
		return DragSupport.createDragImage(element.getComponent(panel.getCellAt(p.x, p.y)), panel);
		}
	}
