/*
 * Close callback for a window showing an object editor: when the window closes, the editor it was
 * built with is disposed.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor.ObjectEditor;

class ClosePanelHandler extends CloseHandler
{
    final ObjectEditor panel;
    final ToggleWindow owner;

    ClosePanelHandler(ToggleWindow toggle, ObjectEditor editor)
    {
        owner = toggle;
        panel = editor;
    }

    @Override
    public void close()
    {
        panel.dispose();
    }
}
