/*
 * Board item that paints a platform as a light fill with a grey grid every five pixels and an
 * outline, inset by two pixels from its bounds. Its negative column keeps ItemBoard.insertOrMerge
 * from stacking it onto what lies beneath it.
 */
package nl.gallafen.train.swing.board;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

public class PlatformItem extends SimpleItem {

    private static final Color fillColor = new Color(180, 200, 200);
    private static final Color gridColor = new Color(128, 128, 128);

    /**
     * Both shapes are reset and reused on every paint call; the copy constructor gives each copy
     * its own.
     */
    private final Rectangle2D.Float rectangle;

    private final Line2D.Float gridLine;

    public PlatformItem() {
        this.rectangle = new Rectangle2D.Float();
        this.gridLine = new Line2D.Float();
    }

    protected PlatformItem(PlatformItem source) {
        super(source);
        this.rectangle = new Rectangle2D.Float();
        this.gridLine = new Line2D.Float();
    }

    public PlatformItem copyPlatformItem() {
        return new PlatformItem(this);
    }

    @Override
    public int getColumn() {
        return -8;
    }

    @Override
    public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
        // pad is twice margin, so the rectangle is inset two pixels on every side. Example: a
        // 40-wide item gives w 36 from x+2 to x+38, with vertical lines at offsets 5 through 35,
        // seven in all.
        float margin = 2.0f;
        float pad = 4.0f;
        float gap = 5.0f;
        float w = getWidth() - pad;
        float h = getHeight() - pad;
        float x0 = x + margin;
        float x1 = x0 + w;
        float y0 = y + margin;
        float y1 = y0 + h;
        this.rectangle.setRect(x0, y0, w, h);
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setPaint(fillColor);
        g.setStroke(style.getNormalStroke());
        g.fill(this.rectangle);
        g.setPaint(gridColor);
        // Lines start one gap in and stop before w, so none falls on the left or right edge, which
        // the outline draws.
        for (float rx = gap; rx < w; rx += gap) {
            this.gridLine.setLine(x0 + rx, y0, x0 + rx, y1);
            g.draw(this.gridLine);
        }
        for (float ry = gap; ry < h; ry += gap) {
            this.gridLine.setLine(x0, y0 + ry, x1, y0 + ry);
            g.draw(this.gridLine);
        }
        g.draw(this.rectangle);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    @Override
    public String getTypeName() {
        return "platform-item";
    }

    public LayoutElement copy() {
        return copyPlatformItem();
    }

}
