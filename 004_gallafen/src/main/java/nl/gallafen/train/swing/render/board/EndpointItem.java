package nl.gallafen.train.swing.render.board;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import nl.gallafen.train.swing.board.SimpleItem;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * The end of a track on the board: a track stub that ends in a bar.
 */
public class EndpointItem extends SimpleItem {

    private final Line2D.Float line;

    public EndpointItem() {
        this.line = new Line2D.Float();
    }

    protected EndpointItem(EndpointItem source) {
        super(source);
        // The line is a per-instance scratch object reused for each paint, so copies get their own.
        this.line = new Line2D.Float();
    }

    public EndpointItem copyEndpointItem() {
        return new EndpointItem(this);
    }

    @Override
    public int getColumn() {
        return -12;
    }

    @Override
    public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
        // The track runs from the left edge to three quarters of the width, where the bar stands
        // across half the height.
        float h = getHeight();
        float end = x + getWidth() * 0.75f;
        float mid = y + h / 2.0f;
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setPaint(style.getOutlinePaint());
        g.setStroke(style.getThickStroke());
        this.line.setLine(x, mid, end, mid);
        g.draw(this.line);
        this.line.setLine(end, mid - h / 4.0f, end, mid + h / 4.0f);
        g.draw(this.line);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    @Override
    public String getTypeName() {
        return "endpoint-item";
    }

    public LayoutElement copy() {
        return copyEndpointItem();
    }

}
