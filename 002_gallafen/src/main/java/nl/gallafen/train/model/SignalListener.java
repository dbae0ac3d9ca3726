/*
 * Contract for setting a locomotive's aspect, speed, direction, flags and target, with override
 * and reset forms, plus route indices set per controller; every method is abstract.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;

public interface SignalListener extends TrainEntity {
    void setAspect(Locomotive locomotive, int controllerIndex, Direction2 direction);

    void setSpeed(Locomotive locomotive, int speed);

    void setDirection(Locomotive locomotive, Direction2 direction);

    void setFlag(Locomotive locomotive, int flagIndex, boolean enable);

    void setTarget(Locomotive locomotive, BitMask flag);

    void setRoute(Controller controller, int altRailIndex, int altDirIndex, int altSpeedIndex);

    void setAspectOverride(Locomotive locomotive, int controllerIndex, Direction2 direction);

    void resetSpeed(Locomotive locomotive, int controllerIndex);

    void resetDirection(Locomotive locomotive, Direction2 direction);
}
