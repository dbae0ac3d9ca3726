/*
 * Implements every CanvasListener callback as an empty method, so a subclass can override only the
 * events it needs.
 */
package nl.gallafen.swing.zoom;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class NullCanvasListener implements CanvasListener {

	@Override
	public String tooltipAt(int x, int y, MouseEvent event) {
		// Null gives the canvas no tooltip, because ZoomableCanvas.getToolTipText returns this
		// value directly.
		return null;
	}

	@Override
	public void onClick(int x, int y, MouseEvent event) {
	}

	@Override
	public void onPress(int x, int y, MouseEvent event) {
	}

	@Override
	public void onDrag(int x, int y, MouseEvent event) {
	}

	@Override
	public void onRelease(int x, int y, MouseEvent event) {
	}

	@Override
	public void onEnter(int x, int y, MouseEvent event) {
	}

	@Override
	public void onExit(int x, int y, MouseEvent event) {
	}

	@Override
	public void onKeyPressed(KeyEvent event) {
	}

	@Override
	public void onKeyReleased(KeyEvent event) {
	}

	@Override
	public void onFocusGained(FocusEvent event) {
	}

	@Override
	public void onFocusLost(FocusEvent event) {
	}

}
