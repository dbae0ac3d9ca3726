package nl.gallafen.train.control;

import nl.gallafen.train.control.s88.ModuleConfig;

/**
 * Settings of an interface with S88 chains whose module counts are kept per chain.
 */
public interface ModuleCapable {

    ModuleConfig getModuleCount();

    /**
     * Stores the module counts, which getModuleCount returns from then on.
     */
    void getDefaultCount(ModuleConfig modules);
}
