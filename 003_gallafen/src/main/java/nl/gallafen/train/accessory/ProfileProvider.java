/*
 * Supplies a Profile object through a single getter.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.cache.Profile;

public 
interface ProfileProvider
{
    Profile getProfile();
}
