/*
 * Turns a drag on the row header into a new grid height in whole cells, measured from the editor's
 * origin and never below the start value that the base adapter keeps.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.mouse.ResizeMouseAdapter;

class RowDragHandler extends ResizeMouseAdapter {
	RowDragHandler(GridEditor gridEditor, JComponent component, int edge) {
		super(component, edge);
		this.owner = gridEditor;
	}

	@Override
	protected int getCurrentValue() {
		return owner.getModel().getUsedBounds().getHeight();
	}

	@Override
	protected int getEventPosition(MouseEvent evt) {
		return evt.getY() - owner.getEditor().getOriginY();
	}

	/**
	 * Prevent empty rows
	 */
	@Override
	protected void applyResize(MouseEvent evt) {
		// For example, 65 pixels below the origin with 30-pixel cells is row 2, so the height
		// becomes 3; only a changed height is applied.
		int ypos = (int) (getEventPosition(evt) / owner.getEditor().getCellHeight());
		int newYSize = Math.max(1 + ypos, getStartValue());
		if (newYSize != owner.getHeight()) {
			owner.setSize(owner.getWidth(), newYSize);
		}
	}

	final GridEditor owner;
}
