package nl.gallafen.swing.selector;

import nl.gallafen.swing.form.ComponentProvider;

/**
 * An entry of an ItemSelector: the value shown in its choice field, and the component shown
 * while that value is selected.
 */
public interface SelectorItem extends ComponentProvider {
    Object getValue();

    /**
     * The value the choice field shows and selects for this entry.
     */
    default Object getChoice() {
        return getValue();
    }
}
