package nl.gallafen.train.swing.common;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.zoom.NullCanvasListener;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomableCanvas;
import nl.gallafen.train.swing.canvas.CanvasContent;
import nl.gallafen.util.Messages;

/**
 * Interaction of a zoomable canvas: owns the popup menu shown on the canvas and repaints the
 * canvas on focus changes; subclasses add their menus to menuBar.
 */
public abstract class CanvasInteraction extends NullCanvasListener implements CanvasContent {

	private static final ZoomLevel[] LEVELS = {
		ZoomLevel.ZOOM_50, ZoomLevel.ZOOM_75, ZoomLevel.ZOOM_100, ZoomLevel.ZOOM_125,
		ZoomLevel.ZOOM_150, ZoomLevel.ZOOM_200, ZoomLevel.ZOOM_300, ZoomLevel.ZOOM_400
	};

	protected final ZoomableCanvas canvas;

	// the popup menu shown on the canvas
	protected final JPopupMenu menuBar;

	private final PopupTriggerListener mouseHandler;


	protected CanvasInteraction(ZoomableCanvas canvas) {

		this.canvas = canvas;
		this.menuBar = new JPopupMenu();
		this.mouseHandler = new PopupTriggerListener(this.menuBar);

		// The canvas has the popup at once; detach removes it again.
		attach(canvas);

	}


	public void detach() {
		detach(this.canvas);
	}

	public void attach(JComponent component) {
		component.addMouseListener(this.mouseHandler);
	}

	public void detach(JComponent component) {
		component.removeMouseListener(this.mouseHandler);
	}


	/**
	 * Fills the menu with the zoom levels and the fit actions, and binds the fit actions to B, W
	 * and E with the given modifier mask while focus is inside the canvas.
	 */
	protected void setMenuAccelerator(JMenu menu, int mask) {

		// Each item carries its level as a client property, read back by the one listener.
		ActionListener listener = event -> this.canvas.setZoomLevel(
				(ZoomLevel)((JComponent)event.getSource()).getClientProperty(ZoomLevel.class));

		RunnableAction fit = new RunnableAction("main.zoom.fit", this.canvas::fitToWindow);
		RunnableAction fitWidth = new RunnableAction("main.zoom.fit.width", this.canvas::fitWidth);
		RunnableAction fitHeight = new RunnableAction("main.zoom.fit.height", this.canvas::fitHeight);

		InputMap inputMap = this.canvas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = this.canvas.getActionMap();

		bind(inputMap, actionMap, KeyStroke.getKeyStroke(KeyEvent.VK_B, mask), "main.zoom.fit", fit);
		bind(inputMap, actionMap, KeyStroke.getKeyStroke(KeyEvent.VK_W, mask), "main.zoom.fit.width", fitWidth);
		bind(inputMap, actionMap, KeyStroke.getKeyStroke(KeyEvent.VK_E, mask), "main.zoom.fit.height", fitHeight);

		menu.setText(Messages.getString("main.zoom"));

		for (ZoomLevel level : LEVELS) {

			JMenuItem item = new JMenuItem(level.getLabel());
			item.putClientProperty(ZoomLevel.class, level);
			item.addActionListener(listener);

			menu.add(item);

		}

		menu.addSeparator();
		menu.add(fit);
		menu.add(fitWidth);
		menu.add(fitHeight);

	}

	private static void bind(InputMap inputMap, ActionMap actionMap, KeyStroke key, String name, RunnableAction action) {
		inputMap.put(key, name);
		actionMap.put(name, action);
	}


	@Override
	public void onFocusGained(FocusEvent event) {
		this.canvas.repaint();
	}

	@Override
	public void onFocusLost(FocusEvent event) {
		this.canvas.repaint();
	}

}
