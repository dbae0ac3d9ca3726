/*
 * Adds a key stroke definition to a loadable editor.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.common.KeyStroke2;

public interface EditorContract extends Editor {

    KeyStroke2 getDefinition();

    void setDefinition(KeyStroke2 definition);

}
