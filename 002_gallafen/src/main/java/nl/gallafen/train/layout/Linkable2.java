package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.view.PropertyWriter;
import nl.gallafen.util.ResourceItem;

/**
 * Board item that shows a model item, such as a track element, booster or station, at a point of
 * its tile. Items are dropped on it, edited through it and dragged from it.
 */
public interface Linkable2 extends Clickable {

    /**
     * The type of model item the element takes at the point.
     */
    Class<? extends ResourceItem> getComponentClass(Point2 point);

    /**
     * The model item linked at the point, or null when none is.
     */
    ResourceItem getComponent(Point2 point);

    /**
     * Links the model item at the point; an item of another type leaves the link as it is.
     */
    void setComponent(Point2 point, ResourceItem item);

    /**
     * Returns true when the element shows the given model item.
     */
    boolean accepts(ResourceItem item);

    /**
     * Describes what the element shows at the point; by default there is nothing to describe.
     *
     * @return false when nothing was described.
     */
    default boolean describeAt(PropertyWriter writer, Point2 point) {
        return false;
    }
}
