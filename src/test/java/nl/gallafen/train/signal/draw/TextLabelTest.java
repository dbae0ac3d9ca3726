package nl.gallafen.train.signal.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.model.SignalAspect;

public class TextLabelTest {

    @Test
    public void aspectLabelIsCentredOnItsX() {
        BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        SwingCanvas canvas = new SwingCanvas();
        canvas.setGraphics(graphics);

        new TextLabel(100, 40, 0, 24).drawState(canvas, SignalAspect.D13);
        graphics.dispose();

        int left = Integer.MAX_VALUE;
        int right = -1;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue("the label is drawn", right > left);
        // The middle of the drawn text lies on x, within the glyphs' side bearings.
        assertEquals(100.0, (left + right) / 2.0, 3.0);
    }
}
