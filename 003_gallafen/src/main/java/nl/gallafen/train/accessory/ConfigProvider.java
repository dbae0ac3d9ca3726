/*
 * Supplies a Config object through a single getter.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.cache.Config;

public 
interface ConfigProvider
{
    Config getConfig();
}
