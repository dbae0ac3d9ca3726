package nl.gallafen.train.listener;

import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.MapProperty;
import nl.gallafen.train.model.RouteEventKind;

/**
 * Receives the changes of a section of the layout map.
 */
public interface MapListener {

    /**
     * @param desc the section
     * @param prop the property that changed
     * @param value the new value
     */
    void onPropertyChanged(Describable desc, MapProperty prop, Object value);

    /**
     * @param desc the section
     * @param len the new length
     */
    void onLengthChanged(Describable desc, float len);

    /**
     * @param desc the section
     * @param dir the direction whose status changed
     */
    void onStatusChanged(Describable desc, Direction dir);

    /**
     * @param desc the section
     * @param kind what changed in the route
     * @param value the new value
     */
    void onRouteStateChanged(Describable desc, RouteEventKind kind, Object value);
}
