package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.zoom.ZoomLevel;
import nl.gallafen.swing.zoom.ZoomView;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.swing.blink.BaseMouseHandler;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.util.Messages;

/**
 * Base of the tools that edit a switchboard panel: it shows the popup menu of the tool on the
 * panel, passes clicks on in board units and describes the item under the mouse.
 */
public abstract class EditorTool extends BaseMouseHandler {

    /**
     * The zoomable panel the tool works on.
     */
    protected final ZoomView view;

    /**
     * The popup menu of the tool; subclasses fill it.
     */
    protected final SwitchboardMenu popupMenu = new SwitchboardMenu();

    protected EditorTool(SwitchboardPanel view) {
        super(view, null);
        this.view = view;
    }

    /**
     * @return the selected area, in pixels
     */
    public abstract Bounds getSelectionBounds();

    @Override
    public Bounds getEditorState() {
        return getSelectionBounds();
    }

    /**
     * Lets go of the panel.
     */
    public void dispose() {
        uninstall();
    }

    /**
     * The tool-tip text for the point of the board; none by default.
     */
    public String getToolTipText(int x, int y, MouseEvent event) {
        return null;
    }

    @Override
    public String selectAt(int x, int y, MouseEvent event) {
        return getToolTipText(x, y, event);
    }

    /**
     * A button is clicked at the point of the board; nothing by default.
     */
    public void mouseClicked(int x, int y, MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        mouseClicked(toBoardX(event), toBoardY(event), event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        } else {
            super.mousePressed(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        } else {
            super.mouseReleased(event);
        }
    }

    private void showPopupMenu(MouseEvent event) {
        if (popupMenu.getComponentCount() > 0) {
            popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * Fills the menu with the zoom levels of the panel and the fit action; the fit action is
     * bound to B with the given modifier mask.
     *
     * @param menu Menu to fill
     * @param mask Modifier key mask, e.g. <code>CTRL_DOWN_MASK</code>
     */
    protected void installZoomMenu(JMenu menu, int mask) {
        final ActionListener listener = e -> view.setZoom((ZoomLevel)
                ((JComponent) e.getSource()).getClientProperty(ZoomLevel.class));
        final ToolAction fit = new ToolAction("main.zoom.fit", () -> view.setZoom(ZoomLevel.ZOOM_FIT));

        final InputMap inputMap = view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final ActionMap actionMap = view.getActionMap();
        ToolAction.register(actionMap, fit);
        ToolAction.bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_B, mask), fit);

        menu.setText(Messages.get("main.zoom"));
        for (ZoomLevel level : new ZoomLevel[] { ZoomLevel.ZOOM_50, ZoomLevel.ZOOM_75, ZoomLevel.ZOOM_100,
                ZoomLevel.ZOOM_125, ZoomLevel.ZOOM_150, ZoomLevel.ZOOM_200, ZoomLevel.ZOOM_300, ZoomLevel.ZOOM_400 }) {
            final JMenuItem item = new JMenuItem(level.getLabel());
            item.putClientProperty(ZoomLevel.class, level);
            item.addActionListener(listener);
            menu.add(item);
        }
        menu.addSeparator();
        menu.add(fit);
    }
}
