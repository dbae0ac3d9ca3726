/*
 * A lane-linked signal element whose view is a StraightItem built from its grid position, index
 * and region. Drawing paints the switch segment, then sets the bed style and applies the state,
 * and finally paints a dot.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.StraightItem;

/**
 * The SwitchTile, a signal element connected to a lane.
 */
public final class SwitchTile extends AbstractSignalElement implements LaneTileSupport {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public SwitchTile() {
    }

    protected SwitchTile(final SwitchTile other) {
        super(other);
    }

    public SwitchTile copy() {
        return new SwitchTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public StraightItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // A factory that is not also a ViewContext throws ClassCastException at this cast.
        return new StraightItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public void draw(final Painter painter) {

        // Draw basic shape / marker
        painter.paintSwitchSegment(this);
        // The dot is painted only after setBedStyle and then applyState have run, in that order.
        painter.setBedStyle();
        painter.applyState();
        painter.paintDot();
    }

}
// class SwitchTile
