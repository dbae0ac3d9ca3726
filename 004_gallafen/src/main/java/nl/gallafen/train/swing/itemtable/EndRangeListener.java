/*
 * Listens to the range end field of an ItemForm; on each change it pulls the start down to the end
 * when the start is higher.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class EndRangeListener extends EditorListenerAdapter {

    final ItemForm form;

    EndRangeListener(ItemForm form) {
        this.form = form;
    }

    @Override
    public void onChanged(Editor editor) {
        form.adjustStart();
    }
}
