/*
 * Base for a context menu on a zoomable view. One PopupTriggerListener opens popupMenu from the
 * mouse listener of every component passed to attachTo, and the constructor attaches it to the
 * view straight away. A subclass calls buildZoomMenu to add a zoom submenu; its fixed levels and
 * fit actions all reach setTrackTool, which sets the view's zoom. The interaction callbacks are
 * empty defaults, except that focus changes repaint the view.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.zoom.InteractionListener;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomView;

public abstract class PopupMenuHandler implements InteractionListener {

	/**
	 * Shared by every attached component; subclasses and buildZoomMenu add the items.
	 */
	protected final JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * One instance serves all attached components, so detachFrom removes exactly what attachTo
	 * added.
	 */
	private final PopupTriggerListener mouseHandler;
	protected final ZoomView view;

	/**
	 * Attaches to the view at once; detachView undoes this attachment.
	 */
	protected PopupMenuHandler(ZoomView layout) {
		this.mouseHandler = new PopupTriggerListener(this.popupMenu);
		this.view = layout;
		attachTo(layout);
	}

	public void detachView() {
		detachFrom(this.view);
	}

	ZoomView getView() {
		return this.view;
	}

	public void attachTo(JComponent component) {
		component.addMouseListener(this.mouseHandler);
	}

	public void detachFrom(JComponent component) {
		component.removeMouseListener(this.mouseHandler);
	}

	/**
	 * Adds one zoom submenu to the popup; each call adds another submenu and binds the keys again.
	 * mask is the modifier used for the accelerators, combined with B for fit, W for fit width and
	 * E for fit height.
	 */
	protected void buildZoomMenu(int mask) {
		JMenu menu = new JMenu();

		JMenuItem zoom50Mode = new JMenuItem();
		JMenuItem zoom75Mode = new JMenuItem();
		JMenuItem zoom100Mode = new JMenuItem();
		JMenuItem zoom125Mode = new JMenuItem();
		JMenuItem zoom150Mode = new JMenuItem();
		JMenuItem zoom200Mode = new JMenuItem();
		JMenuItem zoom300Mode = new JMenuItem();
		JMenuItem zoom400Mode = new JMenuItem();

		ZoomModeListener listener = new ZoomModeListener(this);

		FitAction pageFit = new FitAction(this, "main.zoom.fit");
		FitWidthAction pageWidth = new FitWidthAction(this, "main.zoom.fit.width");
		FitHeightAction pageHeight = new FitHeightAction(this, "main.zoom.fit.height");

		// Bindings in this input map fire while focus is on the view or any component inside it.
		InputMap inputs = this.view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actions = this.view.getActionMap();
		NamedAction.bindAction(actions, pageFit);
		NamedAction.bindAction(actions, pageWidth);
		NamedAction.bindAction(actions, pageHeight);

		KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_B, mask);
		NamedAction.bindAccelerator(inputs, k, pageFit);

		k = KeyStroke.getKeyStroke(KeyEvent.VK_W, mask);
		NamedAction.bindAccelerator(inputs, k, pageWidth);

		k = KeyStroke.getKeyStroke(KeyEvent.VK_E, mask);
		NamedAction.bindAccelerator(inputs, k, pageHeight);

		zoom50Mode.setText(ZoomLevel.ZOOM_50.getLabel());
		// Each item stores its level as a client property keyed by ZoomLevel.class, which
		// ZoomModeListener reads back, so one listener serves all eight items.
		zoom50Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_50);
		zoom50Mode.addActionListener(listener);

		zoom75Mode.setText(ZoomLevel.ZOOM_75.getLabel());
		zoom75Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_75);
		zoom75Mode.addActionListener(listener);

		zoom100Mode.setText(ZoomLevel.ZOOM_100.getLabel());
		zoom100Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_100);
		zoom100Mode.addActionListener(listener);

		zoom125Mode.setText(ZoomLevel.ZOOM_125.getLabel());
		zoom125Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_125);
		zoom125Mode.addActionListener(listener);

		zoom150Mode.setText(ZoomLevel.ZOOM_150.getLabel());
		zoom150Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_150);
		zoom150Mode.addActionListener(listener);

		zoom200Mode.setText(ZoomLevel.ZOOM_200.getLabel());
		zoom200Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_200);
		zoom200Mode.addActionListener(listener);

		zoom300Mode.setText(ZoomLevel.ZOOM_300.getLabel());
		zoom300Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_300);
		zoom300Mode.addActionListener(listener);

		zoom400Mode.setText(ZoomLevel.ZOOM_400.getLabel());
		zoom400Mode.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_400);
		zoom400Mode.addActionListener(listener);

		menu.setText(Messages.get("main.zoom"));
		menu.setIcon(IconLookup.lookupAlias("zoom", IconSize.NORMAL));
		menu.add(zoom50Mode);
		menu.add(zoom75Mode);
		menu.add(zoom100Mode);
		menu.add(zoom125Mode);
		menu.add(zoom150Mode);
		menu.add(zoom200Mode);
		menu.add(zoom300Mode);
		menu.add(zoom400Mode);
		menu.addSeparator();
		menu.add(pageFit);
		menu.add(pageWidth);
		menu.add(pageHeight);
		this.popupMenu.add(menu);
	}

	/**
	 * Every zoom entry, fixed level or fit action, ends here.
	 */
	void setTrackTool(ZoomLevel selection) {
		this.view.setZoom(selection);
	}

	@Override
	public void mouseExited(int logicalX, int logicalY, MouseEvent event) {
	}

	@Override
	public String getTooltip(int logicalX, int logicalY, MouseEvent event) {
		return null;
	}

	@Override
	public void mouseClicked(int logicalX, int logicalY, MouseEvent event) {
	}

	@Override
	public void mouseEntered(int logicalX, int logicalY, MouseEvent event) {
	}

	@Override
	public void mousePressed(int logicalX, int logicalY, MouseEvent event) {
	}

	@Override
	public void mouseReleased(int logicalX, int logicalY, MouseEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	/**
	 * The whole view is repainted when focus is gained or lost.
	 */
	@Override
	public void focusGained(FocusEvent event) {
		this.view.repaint();
	}

	@Override
	public void focusLost(FocusEvent event) {
		this.view.repaint();
	}
}
