/*
 * A component provider that also takes an enabled or disabled state.
 */
package nl.gallafen.swing.selector;

import nl.gallafen.swing.form.ComponentProvider;

public interface Enableable extends ComponentProvider {
    void setEnabled(boolean enabled);
}
