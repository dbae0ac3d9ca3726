package nl.gallafen.train.swing;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.swing.editor3.GridEditor;

/**
 * Mouse handling of a block grid. Pressing the red or green block of a cell switches that
 * colour on until the button is released, or off when it is on; with shift held it toggles the
 * colour and keeps it. Pressing the label selects the block, and releasing it moves the block on.
 */
class BlockGridController implements GridEditor
{
	final Accessory view;
	final BlockGridPanel grid;

	/** Item whose label is pressed, or -1. */
	private int pressedIndex = -1;

	BlockGridController( Accessory view, BlockGridPanel grid )
	{
		super();
		this.view = view;
		this.grid = grid;
	}

	// Returns the item index of the cell at the position, or -1 outside the cells.
	private int getItemAt( int px, int py )
	{
		if ( px < 0 || py < 0 )
			return -1;
		int index = grid.getIndexAt( px, py );
		if ( index < 0 )
			return -1;
		return index + grid.getOffset();
	}

	@Override
	public String getTooltip(int px, int py, MouseEvent event) {
		// The view's own tooltip is used.
		return null;
	}

	@Override
	public void mousePressed(int px, int py, MouseEvent event) {
		int itemIndex = getItemAt( px, py );
		if ( itemIndex < 0 )
			return;
		AccessoryColor status = grid.getStateAt( px, py );
		if ( status == AccessoryColor.BOTH )
		{
			pressedIndex = itemIndex;
			grid.setItemSelected( itemIndex, true );
		}
		else if ( status != AccessoryColor.NONE )
			grid.setItemState( itemIndex, status, event.isShiftDown() );
	}

	@Override
	public void mouseReleased(int px, int py, MouseEvent event) {
		releasePressed();
	}

	@Override
	public void mouseClicked(int px, int py, MouseEvent event) {
	}

	@Override
	public void mouseEntered(int px, int py, MouseEvent event) {
	}

	@Override
	public void mouseExited(int px, int py, MouseEvent event) {
		releasePressed();
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void focusGained(FocusEvent event) {
	}

	@Override
	public void focusLost(FocusEvent event) {
		releasePressed();
	}

	private void releasePressed()
	{
		grid.commitPendingState();
		if ( pressedIndex >= 0 )
		{
			int itemIndex = pressedIndex;
			pressedIndex = -1;
			grid.setItemSelected( itemIndex, false );
		}
	}
}
