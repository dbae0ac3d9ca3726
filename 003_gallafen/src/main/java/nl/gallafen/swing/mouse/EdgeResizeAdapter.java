/*
 * Drives a mouse edge-resize as a three-state machine: NONE; SHOWING, when the pointer is near the
 * edge and the resize cursor is shown; and SIZING, from a press near the edge until release.
 * Subclasses supply where the edge is through positionOf, the position at drag start through
 * getCurrentPosition, and how to apply a drag through resize. The start position is stored and
 * read back through getStartPosition. The cursor is set on the constructor's component, while
 * install attaches the listeners to whichever component it is given.
 */
package nl.gallafen.swing.mouse;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

public abstract class EdgeResizeAdapter extends MouseInputAdapter {

    private final JComponent component;
    private final Cursor cursor;

    private ResizeState state = ResizeState.NONE;
    private int startPosition;

    public EdgeResizeAdapter(final JComponent component, final int cursorType) {
        this(component, Cursor.getPredefinedCursor(cursorType));
    }

    public EdgeResizeAdapter(final JComponent component, final Cursor cursor) {
        this.component = component;
        this.cursor = cursor;
    }

    public void install(final JComponent component) {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    @Override
    public void mouseMoved(final MouseEvent event) {
        // Moves are ignored while sizing, so the cursor stays until release.
        if (state != ResizeState.SIZING) {
            if (isNearEdge(event)) {
                if (state == ResizeState.NONE) {
                    state = ResizeState.SHOWING;
                    component.setCursor(cursor);
                }
            } else {
                if (state == ResizeState.SHOWING) {
                    reset();
                }
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        // Starts sizing from any state, so a press near the edge works even if no move has shown
        // the cursor first.
        if (isNearEdge(event)) {
            startSizing();
        }
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        if (state == ResizeState.SIZING) {
            // The release position is applied before resetting, so the last drag step is not lost.
            resize(event);
            reset();
        }
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        switch (state) {
            case SHOWING:
                reset();
                break;
            case SIZING:
                // Leaving to the left or above ends sizing without a final resize; leaving to the
                // right or below keeps the drag going.
                if (event.getX() < 0 || event.getY() < 0) {
                    reset();
                }
                break;
        }
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
        if (state == ResizeState.SIZING) {
            resize(event);
        }
    }

    // SIZING

    private void startSizing() {
        state = ResizeState.SIZING;
        component.setCursor(cursor);
        startPosition = getCurrentPosition();
    }

    private void reset() {
        state = ResizeState.NONE;
        component.setCursor(Cursor.getDefaultCursor());
    }

    // HELPERS

    private boolean isNearEdge(final MouseEvent event) {
        final int position = positionOf(event);
        // Near means -5 to 3 inclusive; -6 and 4 fall outside.
        return position > -6 && position < 4;
    }

    public final int getStartPosition() {
        return startPosition;
    }

    protected abstract int getCurrentPosition();
    protected abstract int positionOf(MouseEvent event);
    protected abstract void resize(MouseEvent event);
}
