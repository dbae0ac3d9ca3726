package nl.gallafen.train.swing.editor2;

import nl.gallafen.util.KeyStroke2;

/**
 * Editable that also gets and sets its key mapping.
 */
public interface ItemAccess extends Editable {
    
    KeyStroke2 getKeyMapping();
    
    void setKeyMapping(KeyStroke2 value);
}
