package nl.gallafen.train.swing.dispatch;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import nl.gallafen.swing.zoom.InteractionListener;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * Interface for helpers that have a visual and can react to user interaction.
 */
public interface ToolPainter extends InteractionListener {

    /**
     * Drawn under the layout, with the same style and canvas that paintOverlay gets.
     */
    void paintBackground(Graphics2D g2, SymbolStyle style, JComponent canvas);

    void paintOverlay(Graphics2D g2, SymbolStyle style, JComponent canvas);

    /**
     * Called when this tool becomes active for the given layout.
     */
    void onToolChanged(TrackLayout layout);
}
