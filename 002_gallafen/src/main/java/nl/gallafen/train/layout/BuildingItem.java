package nl.gallafen.train.layout;

import nl.gallafen.train.route.DrawLayer;

/**
 * The "building" drawn on the grid; it is shown by its bounds.
 */
public final class BuildingItem extends AbstractElement {

    public BuildingItem() {}

    /**
     * The copy constructor only copies base element state.
     */
    public BuildingItem(BuildingItem that) {
        super(that);
    }

    @Override
    public LayoutElement copy() {
        return new BuildingItem(this);
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.BUILDING;
    }

    @Override
    public void draw(Painter g2) {
        g2.drawBounds(getElement());
    }
}
