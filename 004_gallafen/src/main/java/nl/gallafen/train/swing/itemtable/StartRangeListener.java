/*
 * Listens to the range start field of an ItemForm; on each change it raises the end to the start
 * when the end is lower.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class StartRangeListener extends EditorListenerAdapter {

    final ItemForm form;

    StartRangeListener(ItemForm form) {
        this.form = form;
    }

    @Override
    public void onChanged(Editor editor) {
        form.adjustEnd();
    }
}
