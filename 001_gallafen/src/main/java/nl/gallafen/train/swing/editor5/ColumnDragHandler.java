/*
 * Turns a drag on the column header into a new grid width in whole cells, measured from the
 * editor's origin and never below the start value that the base adapter keeps.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.mouse.ResizeMouseAdapter;

class ColumnDragHandler extends ResizeMouseAdapter {

	ColumnDragHandler(GridEditor gridEditor, JComponent component, int edge) {
		super(component, edge);
		this.owner = gridEditor;
	}

	@Override
	protected int getCurrentValue() {
		return owner.getModel().getUsedBounds().getWidth();
	}

	@Override
	protected int getEventPosition(MouseEvent evt) {
		return evt.getX() - owner.getEditor().getOriginX();
	}

	@Override
	protected void applyResize(MouseEvent evt) {
		// The cell under the pointer is zero-based, so the width is one more than it. For example,
		// 95 pixels from the origin with 20-pixel cells is cell 4, which gives width 5.
		int xpos = (int) (getEventPosition(evt) / owner.getEditor().getCellWidth());

		/**
		 * Prevent empty columns
		 */
		int newXSize = Math.max(1 + xpos, getStartValue());
		// Only a real change goes to the editor, so dragging within one cell does not resize.
		if (newXSize != owner.getWidth()) {
			owner.setSize(newXSize, owner.getHeight());
		}
	}

	final GridEditor owner;
}
