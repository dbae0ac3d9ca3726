/*
 * Power listener that is active while the editor's current block is locked, and that, when
 * applied, makes the given file chooser non-editable.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.dialog.FileChooser;

class PowerLockListener implements PowerListener {

    final BlockEditor editor;

    PowerLockListener(BlockEditor ctrl) {
        editor = ctrl;
    }

    @Override
    public boolean isActive() {
        return editor.getBlock().isLocked();
    }

    @Override
    public void apply(FileChooser c) {
        c.setEditable(false);
    }
}
