package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.util.ObjectList;

/**
 * The running board's painter turns a turntable's bridge by its step out of the table's steps.
 */
public class TurntablePainterTest {

    @Test
    public void bridgeTurnsByItsStepOutOfTheTableSteps() {
        List<Double> turns = new ArrayList<>();
        SwingCanvas canvas = new SwingCanvas() {
            @Override
            public void rotate(double angle) {
                turns.add(angle);
                super.rotate(angle);
            }
        };
        canvas.setGraphics(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
        TrackPainter painter = new TrackPainter(canvas, Style.LIVE, Theme.getDefault()) {
        };
        ObjectList connections = ObjectList.create();
        for (int step : new int[] { 0, 6, 12 }) {
            connections.add(nl.gallafen.train.model.TurntableConnection.create(step));
        }
        int grid = painter.getGridSize();

        painter.paintTurntable(new Bounds(0, 0, 5 * grid, 5 * grid), TrackSide.NONE, Turntable.create(24, connections.toList()),
                TurntablePosition.of(6, true), new TurntableConnection());

        // Step 6 of 24 is a quarter turn.
        assertEquals(0.25, turns.get(0), 1e-9);
    }
}
