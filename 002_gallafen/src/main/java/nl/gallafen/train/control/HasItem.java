/*
 * Gives access to a BoosterList through getBoosters.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.BoosterList;

public interface HasItem {

    BoosterList getBoosters();
}
