package nl.gallafen.train.swing.items;

import javax.swing.JComponent;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemEditor;

/**
 * Opens the editors of board items from a component of the frame, such as a menu; the dialogs of
 * the editors are placed over that component.
 */
public abstract class EditorLauncher extends ItemEditor {

    protected EditorLauncher(MainFrame frame) {
        super(frame);
    }

    /**
     * The component the editor dialogs are placed over.
     */
    public abstract JComponent getParentComponent();

    @Override
    public JComponent getComponent() {
        return getParentComponent();
    }
}
