package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.route.DrawLayer;
import nl.gallafen.util.ResourceItem;

/**
 * An action placed on the grid. An action dropped on it becomes its target; double-clicking it
 * turns the action on or off.
 */
public final class ActionTile extends AbstractElement implements SignalElement {

    /** The linked action. May be null. */
    private ActionElement signal;

    public ActionTile() {}

    /**
     * The copy links the same action.
     */
    public ActionTile(ActionTile that) {
        super(that);
        this.signal = that.signal;
    }

    @Override
    public LayoutElement copy() {
        return new ActionTile(this);
    }

    @Override
    public ActionElement getSignal() {
        return signal;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.SIGNAL;
    }

    @Override
    public void draw(Painter g2) {
        g2.drawBounds(getElement());
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        if (!event.isDoubleClick()) {
            return false;
        }
        if (signal != null) {
            signal.setActive(!signal.isActive());
        }
        return true;
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return ActionElement.class;
    }

    @Override
    public ResourceItem getComponent(Point2 point) {
        return (ResourceItem) signal;
    }

    @Override
    public void setComponent(Point2 point, ResourceItem item) {
        // Items of any other type are ignored and the current link is kept.
        if (item instanceof ActionElement) {
            signal = (ActionElement) item;
            notifyAttached();
        }
    }

    @Override
    public boolean accepts(ResourceItem item) {
        return signal == item;
    }
}
