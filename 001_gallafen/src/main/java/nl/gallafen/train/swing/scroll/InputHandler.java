package nl.gallafen.train.swing.scroll;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.train.board.item.Bounds;
import nl.gallafen.train.board.item.Layout;
import nl.gallafen.train.board.item.RenderTarget;

/**
 * Handles the mouse and keys on a switchboard grid and draws its selection; positions are given
 * in columns and rows.
 */
public interface InputHandler {

	Layout getLayout();

	/**
	 * @return the selected rectangle
	 */
	Bounds getBounds();

	/** Fills the selected area. */
	void drawSelectionFill(RenderTarget target);

	/** Draws the outline of the cursor. */
	void drawSelectionStroke(RenderTarget target);

	/**
	 * @return the tooltip for the cell, null for none
	 */
	String getToolTipText(int column, int row, MouseEvent event);

	void mousePressed(int column, int row, MouseEvent event);

	void mouseReleased(int column, int row, MouseEvent event);

	void mouseDragged(int column, int row, MouseEvent event);

	void keyPressed(KeyEvent event);
}
