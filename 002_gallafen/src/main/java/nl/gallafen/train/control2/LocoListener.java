package nl.gallafen.train.control2;

import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Register;

/**
 * Takes the locomotive requests of an interface that drives locomotives itself: releasing a
 * locomotive and programming its decoder.
 */
public interface LocoListener {

    void releaseLoc(Locomotive loc);

    void startProgramming(Locomotive loc, Identifier pool, Object none);

    void program(Locomotive loc, Identifier pool, Register mode, CvAction action);
}
