package nl.gallafen.swing.zoom;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Painter;

/**
 * Mouse handler of a board view: it shows the description of the item under the mouse as the
 * view's tooltip and keeps the painters that draw over the board.
 */
public abstract class ZoomMouseAdapter extends MouseAdapter implements SwingComponent {

    private final List<Painter> painters = new ArrayList<>();
    private JComponent component;

    /**
     * Makes this the mouse handler of the component.
     */
    public void install(JComponent component) {
        uninstall();
        this.component = component;
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    public void uninstall() {
        if (component != null) {
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component = null;
        }
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    /**
     * @return the board the view shows
     */
    public abstract Board getModel();

    public Board getBoard() {
        return getModel();
    }

    /**
     * @return the area being edited, or null when nothing is
     */
    public abstract Bounds getEditorState();

    public Bounds getBounds() {
        return getEditorState();
    }

    public void addPainter(Painter painter) {
        painters.add(painter);
    }

    public void removePainter(Painter painter) {
        painters.remove(painter);
    }

    /**
     * Draws below the board.
     */
    public abstract void paintBelow(Painter painter);

    /**
     * Draws above the board.
     */
    public abstract void paintAbove(Painter painter);

    /**
     * @return the description of the item at the point, or null
     */
    public abstract String selectAt(int x, int y, MouseEvent event);

    @Override
    public void mouseMoved(MouseEvent event) {
        if (event.getComponent() instanceof JComponent) {
            ((JComponent) event.getComponent()).setToolTipText(selectAt(event.getX(), event.getY(), event));
        }
    }
}
