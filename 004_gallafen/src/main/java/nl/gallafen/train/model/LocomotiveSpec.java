/*
 * Describes a locomotive's fixed properties: top speed, whether it is electric, power and brake
 * types, and lists of features, functions and specials.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;

public interface LocomotiveSpec {

    float getMaxSpeed();
    boolean isElectric();
    BlockSelection getPowerType();
    BlockMarker getBrakeType();

    ImmutableList getFeatures();
    ImmutableList getFunctions();
    ImmutableList getSpecials();
}
