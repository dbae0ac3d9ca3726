package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionListener;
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

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.mouse.PopupMouseListener;
import nl.gallafen.swing.zoom.NullCanvasListener;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.util.Messages;

/**
 * Abstract base for mouse event handlers.  This handler is
 * attached to a {@link ZoomableComponent} with a popup menu.
 *
 * <p>Subclasses can override the methods</p>
 * <ul>
 * <li>{@link #onMousePressed(MouseEvent)}</li>
 * <li>{@link #onMouseReleased(MouseEvent)}</li>
 * </ul>
 * <p>The mouse handler will call
 * {@link JComponent#repaint()} on focus events.
 * </p>
 *
 * @see #attach(JComponent)
 * @see #detach(JComponent)
 * @param <T>  the type of the zoomable component
 */
public abstract class AbstractMouseHandler<T extends ZoomableComponent> extends NullCanvasListener {

    /** The zoomable component. */
    protected final ZoomableComponent zoomable;

    /** The zoomable component, as the type the handler works on. */
    protected final T component;

    /** The popup menu. */
    protected final JPopupMenu popupMenu;

    /** The mouse listener. */
    private final PopupMouseListener mouseListener;

    /**
     * Constructs an abstract mouse event handler.  It will
     * automatically install itself as a mouse listener on the
     * zoomable component.
     *
     * @param zoomable  the component for the handler
     */
    protected AbstractMouseHandler(T zoomable) {
        // The fields are assigned before attach runs, because attach adds mouseListener to the
        // component.
        this.zoomable = zoomable;
        this.component = zoomable;
        this.popupMenu = new JPopupMenu();
        // The listener gets the popup menu and forwards press and release events back to this
        // handler.
        this.mouseListener = new ZoomPopupListener(this, popupMenu);
        // A new handler is already listening on its component; detach removes the listener again.
        attach(zoomable);
    }

    /**
     * Detaches the handler from the component.  This will
     * remove the mouse listener from the component.
     */
    public void detach() {
        detach(zoomable);
    }

    /**
     * Deactivates the handler: it stops listening to its zoomable component.
     */
    public void deactivate() {
        detach();
    }

    /**
     * Retrieves the component for the handler.
     *
     * @return  the zoomable component
     */
    ZoomableComponent getZoomable() {
        return zoomable;
    }

    /**
     * Attaches the handler to the given component.  This will add
     * a mouse listener to the component.
     *
     * @param component  the component to which to add the listener
     */
    public void attach(JComponent component) {
        // The same listener instance is added to every component, so detach(component) can remove
        // it later.
        component.addMouseListener(mouseListener);
    }

    /**
     * Detaches the handler from the given component.  This will
     * remove the mouse listener from the component.
     *
     * @param component  the component from which to remove the listener
     */
    public void detach(JComponent component) {
        component.removeMouseListener(mouseListener);
    }

    /**
     * Adds all zoom items and actions for the given menu, for a predefined
     * modifier key mask.
     *
     * @param menu  the target menu to fill
     * @param mask  the modifier key mask, e.g. <code>CTRL_DOWN_MASK</code>
     */
    protected void buildZoomMenu(JMenu menu, int mask) {
        // Each item carries its ZoomLevel as a client property keyed by ZoomLevel.class, and the
        // one shared listener reads it back from the event source.
        final JMenuItem item50 = new JMenuItem();
        final JMenuItem item75 = new JMenuItem();
        final JMenuItem item100 = new JMenuItem();
        final JMenuItem item125 = new JMenuItem();
        final JMenuItem item150 = new JMenuItem();
        final JMenuItem item200 = new JMenuItem();
        final JMenuItem item300 = new JMenuItem();
        final JMenuItem item400 = new JMenuItem();
        // The event source must be a JComponent with a ZoomLevel client property; the cast fails
        // for any other source.
        final ActionListener listener = (e -> applyLevel((ZoomLevel)
                ((JComponent) e.getSource()).getClientProperty(ZoomLevel.class)));
        final NamedAction aFit = new RunnableAction("main.zoom.fit", this::fit);
        final NamedAction aFitWidth = new RunnableAction("main.zoom.fit.width", this::fitWidth);
        final NamedAction aFitHeight = new RunnableAction("main.zoom.fit.height", this::fitHeight);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcuts work while focus is on the
        // zoomable component or any of its children.
        final InputMap inputMap = zoomable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final ActionMap actionMap = zoomable.getActionMap();
        NamedAction.bindAction(actionMap, aFit);
        NamedAction.bindAction(actionMap, aFitWidth);
        NamedAction.bindAction(actionMap, aFitHeight);
        // The shortcuts are mask+B for fit, mask+W for fit width and mask+E for fit height. A mask
        // of 0 binds the plain letters.
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_B, mask), aFit);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_W, mask), aFitWidth);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_E, mask), aFitHeight);

        item50.setText(ZoomLevel.ZOOM_50.getLabel());
        item50.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_50);
        item50.addActionListener(listener);
        item75.setText(ZoomLevel.ZOOM_75.getLabel());
        item75.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_75);
        item75.addActionListener(listener);

        item100.setText(ZoomLevel.ZOOM_100.getLabel());
        item100.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_100);
        item100.addActionListener(listener);

        item125.setText(ZoomLevel.ZOOM_125.getLabel());
        item125.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_125);
        item125.addActionListener(listener);

        item150.setText(ZoomLevel.ZOOM_150.getLabel());
        item150.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_150);
        item150.addActionListener(listener);
        item200.setText(ZoomLevel.ZOOM_200.getLabel());
        item200.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_200);
        item200.addActionListener(listener);
        item300.setText(ZoomLevel.ZOOM_300.getLabel());
        item300.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_300);
        item300.addActionListener(listener);
        item400.setText(ZoomLevel.ZOOM_400.getLabel());
        item400.putClientProperty(ZoomLevel.class, ZoomLevel.ZOOM_400);
        item400.addActionListener(listener);

        // The menu lists the fixed levels from 50 to 400, a separator, then the three fit actions.
        // Calling this twice on one menu appends the items a second time.
        menu.setText(Messages.getString("main.zoom"));
        menu.setIcon(ResourceIcon.create("zoom", IconSize.NORMAL));
        menu.add(item50);
        menu.add(item75);
        menu.add(item100);
        menu.add(item125);
        menu.add(item150);
        menu.add(item200);
        menu.add(item300);
        menu.add(item400);
        menu.addSeparator();
        menu.add(aFit);
        menu.add(aFitWidth);
        menu.add(aFitHeight);
    }

    /** Sets zoom level {@code FIT_BOTH}. */
    public void fit() {
        applyLevel(ZoomLevel.ZOOM_FIT);
    }

    /** Sets zoom level {@code FIT_WIDTH}. */
    public void fitWidth() {
        applyLevel(ZoomLevel.ZOOM_FIT_WIDTH);
    }

    /** Sets zoom level {@code FIT_HEIGHT}. */
    public void fitHeight() {
        applyLevel(ZoomLevel.ZOOM_FIT_HEIGHT);
    }

    /**
     * This applies a specific zoom level.  The component's
     * zoom level is directly accessed.
     *
     * @param level  the new zoom level
     */
    final void applyLevel(ZoomLevel level) {
        // Every zoom path, from menu items, fit actions and subclasses, ends here and sets the
        // level directly on the component.
        zoomable.setZoomLevel(level);
    }

    /**
     * Handles focus gained.  This implementation invokes the
     * {@link JComponent#repaint()} method on the underlying
     * component.
     * @param e  the focus event (ignored)
     */
    @Override
    public void onFocusGained(FocusEvent e) {
        // Repaints on both focus gain and loss, so any painting that depends on focus is
        // refreshed.
        zoomable.repaint();
    }

    /**
     * Handles focus lost.  This implementation invokes the
     * {@link JComponent#repaint()} method on the underlying
     * component.
     * @param e  the focus event (ignored)
     */
    @Override
    public void onFocusLost(FocusEvent e) {
        zoomable.repaint();
    }

    /**
     * This method is called from the {@link PopupMouseListener}.
     * The default implementation is a no-op.
     *
     * @param e  the mouse event
     */
    public void onMousePressed(MouseEvent e) {
        // override in subclasses
    }

    /**
     * This method is called from the {@link PopupMouseListener}.
     * The default implementation is a no-op.
     *
     * @param e  the mouse event
     */
    public void onMouseReleased(MouseEvent e) {
        // override in subclasses
    }

    /**
     * This method is called from the {@link PopupMouseListener}
     * when the component is double-clicked.
     * The default implementation is a no-op.
     *
     * @param e  the mouse event
     */
    public void handleClick(MouseEvent e) {
        // override in subclasses
    }

    /**
     * This method is called from the {@link PopupMouseListener}
     * just before the popup menu is shown, so that the menu can be
     * filled for the position of the event.
     * The default implementation is a no-op.
     *
     * @param e  the mouse event
     */
    public void buildPopup(MouseEvent e) {
        // override in subclasses
    }

}  // class AbstractMouseHandler
