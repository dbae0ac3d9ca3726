/*
 * A lane-linked signal tile that passes a SymbolKind context (CAR by default) to its SignalItem
 * superclass. createView copies the grid position, index, region and aspect into an item-layer
 * SignalItem and then sets its signal. draw paints the switch segment first and the signal after
 * it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.SymbolKind;

/**
 * A CarTile item.
 */
public final class CarTile extends SignalItem implements Editable, LaneTileSupport {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public CarTile() {
        this(SymbolKind.CAR);
    }

    public CarTile(final SymbolKind context) {
        super(context);
    }

    protected CarTile(final CarTile other) {
        super(other);
    }

    public CarTile copy() {
        return new CarTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public nl.gallafen.train.item.SignalItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // Both SignalItem names are fully qualified because the item-layer class shares its simple
        // name with this tile's superclass. A factory that is not also a ViewContext throws
        // ClassCastException at the cast.
        final nl.gallafen.train.item.SignalItem item = new nl.gallafen.train.item.SignalItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory, getAspect());
        item.setSignal(getSignal());
        return item;
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public void draw(final Painter painter) {
        painter.paintSwitchSegment(this);
        // The signal is drawn after the segment, so it is painted over it.
        drawSignal(painter);
    }
}
// class CarTile
