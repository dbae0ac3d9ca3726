package nl.gallafen.train.swing.listeners;

import nl.gallafen.swing.zoom.SwingComponent;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Painter;

/**
 * A Swing component showing a board, whose drawing can be extended by adding and removing
 * painters.
 */
public interface SelectionView extends SwingComponent {

    public Board getBoard();

    public void addPainter(Painter painter);

    public void removePainter(Painter painter);

    Bounds getBounds();

    /**
     * @return the area being edited, or null when nothing is
     */
    default Bounds getEditorState() {
        return getBounds();
    }

    /**
     * Draws below the board; nothing by default.
     */
    default void paintBelow(Painter painter) {
    }

    /**
     * Draws above the board; nothing by default.
     */
    default void paintAbove(Painter painter) {
    }
}
