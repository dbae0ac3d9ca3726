package nl.gallafen.train.model;

/**
 * Route and speed of a speed-controlled item.
 */
public interface SpeedControl extends StatefulItem {

    SignalType getRoute2();
    void setRoute(SignalType route);

    int getSpeed();
    void setSpeed(int value);
}
