/*
 * Lets an editor be loaded, unloaded, configured and shown as a component.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;

public interface Editor extends Configurable, ComponentProvider {

    void load();

    void unload();

}
