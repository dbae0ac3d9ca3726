/*
 * Editor listener that makes a HostField resolve its address again whenever the text changes or
 * the field loses focus.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class HostChangeListener
extends EditorListenerAdapter
{
    final HostField owner;

    HostChangeListener(HostField owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusLost(Editor editor) {
        owner.checkHost();
    }
    
    @Override
    public void onValueChanged(Editor editor, Object oldValue, Object newValue) {
        owner.checkHost();
    }
}
