package nl.gallafen.swing.file;

import javax.swing.JComponent;

import nl.gallafen.swing.input.AbstractField;

/**
 * Base of the input fields made of several components: the component a subclass builds is also
 * its input component, and its change events are off while it is changed from code.
 */
public abstract class Accessory extends AbstractField {

    /**
     * @return false while the field is being changed from code, between beginUpdate and endUpdate
     */
    protected final boolean eventsEnabled() {
        return shouldNotify();
    }

    @Override
    public JComponent getInputComponent() {
        return getComponent();
    }
}
