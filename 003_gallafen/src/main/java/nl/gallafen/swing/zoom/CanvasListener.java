/*
 * Callbacks that ZoomableCanvas forwards user input to. Mouse positions arrive in cell units,
 * already divided by the canvas scale and truncated to int, alongside the raw event.
 */
package nl.gallafen.swing.zoom;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface CanvasListener {

	String tooltipAt(int x, int y, MouseEvent e);

	void onClick(int x, int y, MouseEvent e);

	void onPress(int x, int y, MouseEvent e);

	void onDrag(int x, int y, MouseEvent e);

	void onRelease(int x, int y, MouseEvent e);

	void onEnter(int x, int y, MouseEvent e);

	void onExit(int x, int y, MouseEvent e);

	void onKeyPressed(KeyEvent e);

	void onKeyReleased(KeyEvent e);
	
	void onFocusGained(FocusEvent e);
	
	void onFocusLost(FocusEvent e);

}
