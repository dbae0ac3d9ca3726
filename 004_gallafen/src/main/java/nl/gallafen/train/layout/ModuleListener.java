package nl.gallafen.train.layout;

/**
 * Combines configuration with the action sequence manager, adding flag changes.
 */
public interface ModuleListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.ActionSequenceManager {
    void onFlag(nl.gallafen.train.model.ActionSequence sequence, boolean flagSet);
}
