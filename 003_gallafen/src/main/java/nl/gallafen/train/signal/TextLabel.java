/*
 * Draws the aspect's short label, horizontally centred on the width anchor and offset from the
 * height anchor by half the space that the text's ascent leaves within totalHeight.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.TextMetrics;
import nl.gallafen.train.model.SignalAspect;

/**
 * Text drawn from the SignalAspect; width and height are used as the anchor offsets.
 */
public final class TextLabel implements SizedSymbol
{
    private final double width;
    private final double height;
    private final double totalHeight;
    private final Font2 font;

    public TextLabel(final double width, final double height, final double totalHeight, final int fontSize)
    {
        this.width = width;
        this.height = height;
        this.totalHeight = totalHeight;
        this.font = Font2.of("Arial", fontSize);
    }

    @Override
    public final double getWidth()
    {
        return width;
    }

    @Override
    public final double getHeight()
    {
        return height;
    }

    @Override
    public void draw(final Canvas canvas, final SignalAspect drawState)
    {
        // A null drawState throws a NullPointerException here, and an aspect that reports itself
        // off draws nothing.
        if (drawState.isOff())
        {
            return;
        }

        final String text = drawState.getShortLabel();

        // The font is set before measureText so that the metrics match the font used to draw.
        canvas.setFont(font);

        final TextMetrics metrics = canvas.measureText(text);
        // Half the text width is the shift for the horizontal centring.
        final double w = metrics.getWidth();
        final double h = metrics.getAscent();
        final double dx = -0.5 * w;
        // For example, totalHeight 12 and ascent 8 give dy = 2, and text 20 units wide with width
        // 10 starts at x = 0.
        final double dy = 0.5 * (totalHeight - h);

        canvas.drawText(text, width + dx, height + dy);
    }
}
