package nl.gallafen.train.layout;

import java.util.Collection;

/**
 * Combines configuration with the action sequence manager, adding flag changes.
 */
public interface ModuleListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.ActionSequenceManager {
    void onFlag(nl.gallafen.train.model.ActionSequence sequence, boolean flagSet);
    boolean addRoute(nl.gallafen.train.model.ActionSequence route);
    boolean removeRoute(nl.gallafen.train.model.ActionSequence route);
    /**
     * Replaces the held routes with the given ones; returns those refused.
     */
    nl.gallafen.common.ImmutableList addRoutes(Collection<nl.gallafen.train.model.ActionSequence> routes);
    void clearAndDispose();
    /**
     * Sets the enabled state and tells the connected clients when it changed.
     */
    void applyRouteEnabled(nl.gallafen.train.model.ActionSequence route, boolean enabled);
}
