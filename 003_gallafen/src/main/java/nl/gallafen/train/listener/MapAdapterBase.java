package nl.gallafen.train.listener;

import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.MapProperty;
import nl.gallafen.train.model.RouteEventKind;

/**
 * A map listener whose every callback does nothing, so a subclass overrides only the ones it
 * wants.
 */
public abstract class MapAdapterBase implements MapListener {

    @Override
    public void onPropertyChanged(Describable desc, MapProperty prop, Object value) {
    }

    @Override
    public void onLengthChanged(Describable desc, float len) {
    }

    @Override
    public void onStatusChanged(Describable desc, Direction dir) {
    }

    @Override
    public void onRouteStateChanged(Describable desc, RouteEventKind kind, Object value) {
    }
}
