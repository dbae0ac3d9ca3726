/*
 * Board item drawn as two nested discs plus a ray from ItemPainter.drawUpRay toward the opposite
 * of its position; a double click offers its layout block to the train controller.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.board.BaseItem;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public final class LinkItem extends BaseItem implements ItemView, MouseHandler {
    private static final float RING_WIDTH = 0.3F;

    private static final float RING_INSET = 0.15F;

    private static final Shape INNER_CIRCLE = new Ellipse2D.Float(-3.15F, -3.15F, 6.3F, 6.3F);

    private static final Shape OUTER_CIRCLE = new Ellipse2D.Float(-6.3F, -6.3F, 12.6F, 12.6F);

    public LinkItem() {
    }

    protected LinkItem(LinkItem other) {
        super(other);
    }

    public LinkItem copyLink() {
        return new LinkItem(this);
    }

    /**
     * The outer disc uses the incoming colour and the inner disc the style's primary colour. The
     * incoming colour is restored at the end so later painting is unaffected.
     */
    @Override
    public void paint(Graphics2D g, SymbolStyle style, int posx, int posy) {
        final Direction direction = getPosition();
        final Color color = g.getColor();

        ItemPainter.drawUpRay(g, direction.opposite());

        g.fill(OUTER_CIRCLE);

        g.setColor(style.getPrimaryColor());
        g.fill(INNER_CIRCLE);

        g.setPaint(color);
    }

    /**
     * Only a double MOUSE_CLICKED with a controller and a block present returns the controller's
     * answer; any other event returns false. parttype and partside are not read.
     */
    public boolean handleClick(int parttype, int partside, int eventId, MouseEvent event, TrainListener controller) {
        if (controller != null && eventId == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2) {
            LayoutBlock item = getBlock();

            if (item != null)
                return controller.accepts(item);
        }

        return false;
    }

    @Override
    public String getKind() {
        return "link-item";
    }

    public LayoutElement copy() {
        return copyLink();
    }
}
