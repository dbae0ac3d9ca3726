package nl.gallafen.train.swing.scroll;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.zoom.NullCanvasListener;

/**
 * Passes the mouse and keys of a switchboard view on to a board tool; positions are in content
 * units, as the tool takes them.
 */
final class ToolListener extends NullCanvasListener {

	private final BoardTool tool;

	ToolListener(BoardTool tool) {
		this.tool = tool;
	}

	BoardTool getTool() {
		return tool;
	}

	@Override
	public String tooltipAt(int x, int y, MouseEvent event) {
		return tool.getToolTipText(x, y, event);
	}

	@Override
	public void onPress(int x, int y, MouseEvent event) {
		tool.mousePressed(x, y, event);
	}

	@Override
	public void onRelease(int x, int y, MouseEvent event) {
		tool.mouseReleased(x, y, event);
	}

	@Override
	public void onDrag(int x, int y, MouseEvent event) {
		tool.mouseDragged(x, y, event);
	}

	@Override
	public void onKeyPressed(KeyEvent event) {
		tool.keyPressed(event);
	}
}
