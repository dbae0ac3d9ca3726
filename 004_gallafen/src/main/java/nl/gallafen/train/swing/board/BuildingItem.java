package nl.gallafen.train.swing.board;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * A building seen from above: a filled rectangle with the roof ridge along its longer side.
 */
public class BuildingItem extends SimpleItem {

    /**
     * Building fill and roof colours are fixed and do not follow the symbol style, as the
     * platform's are.
     */
    private static final Color fillColor = new Color(200, 180, 160);
    private static final Color roofColor = new Color(128, 96, 80);

    private final Rectangle2D.Float rectangle;

    private final Line2D.Float ridge;

    public BuildingItem() {
        this.rectangle = new Rectangle2D.Float();
        this.ridge = new Line2D.Float();
    }

    protected BuildingItem(BuildingItem source) {
        super(source);
        this.rectangle = new Rectangle2D.Float();
        this.ridge = new Line2D.Float();
    }

    public BuildingItem copyBuildingItem() {
        return new BuildingItem(this);
    }

    /**
     * Buildings lie between the platforms and the images and are never merged into a cell.
     */
    @Override
    public int getColumn() {
        return -6;
    }

    @Override
    public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
        float margin = 2.0f;
        float pad = 4.0f;
        float w = getWidth() - pad;
        float h = getHeight() - pad;
        float x0 = x + margin;
        float y0 = y + margin;
        this.rectangle.setRect(x0, y0, w, h);
        // The ridge runs through the middle of the longer side, a half height (or width) in from
        // both ends, as on a gable roof.
        if (w >= h) {
            this.ridge.setLine(x0 + h / 2, y0 + h / 2, x0 + w - h / 2, y0 + h / 2);
        } else {
            this.ridge.setLine(x0 + w / 2, y0 + w / 2, x0 + w / 2, y0 + h - w / 2);
        }
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        g.setPaint(fillColor);
        g.setStroke(style.getNormalStroke());
        g.fill(this.rectangle);
        g.setPaint(roofColor);
        g.draw(this.ridge);
        g.draw(this.rectangle);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    @Override
    public String getTypeName() {
        return "building-item";
    }

    public LayoutElement copy() {
        return copyBuildingItem();
    }

}
