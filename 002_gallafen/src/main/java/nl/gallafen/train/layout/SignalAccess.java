package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.util.ResourceItem;

/**
 * Access to the aspect of a signal element.
 * 
 */
public interface SignalAccess extends Linkable2 {

    /**
     * Get the current setting of the signal at the location.
     * 
     * @param point The board location.
     * @return The Signal state that is currently set.
     */
    public SymbolKind getAspectAt(Point2 point);

    /**
     * Set a new aspect to the element.
     *
     * @param state The new state to define at the location.
     */
    public void setAspectAt(Point2 point, final SymbolKind state);

    /**
     * @return the signal that the tile shows at the given point: its component there
     */
    public default ResourceItem getSignalComponent(Point2 point) {
        return getComponent(point);
    }

}
