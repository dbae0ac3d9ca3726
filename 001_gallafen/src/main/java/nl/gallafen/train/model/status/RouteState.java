package nl.gallafen.train.model.status;

import nl.gallafen.train.model.Decoder;

/**
 * The route that runs through a block: the decoder of the train that runs it and the state of
 * the route.
 */
public final class RouteState {

    private final Decoder decoder;
    private final nl.gallafen.train.model.RouteState state;

    public RouteState(Decoder decoder, nl.gallafen.train.model.RouteState state) {
        this.decoder = decoder;
        this.state = state;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public nl.gallafen.train.model.RouteState getState() {
        return state;
    }

    /**
     * @return whether the route runs: its state is not none
     */
    public boolean isActive() {
        return state != null && state.isActive();
    }
}
