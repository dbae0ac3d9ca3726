package nl.gallafen.train.swing.editor2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Item2;

/**
 * Opens the editor of the item that a double click on a component refers to; the supplier tells
 * which item that is. A disabled component opens none.
 */
final class EditMouseListener extends MouseAdapter {
    private final ItemEditor editor;
    private final JComponent component;
    private final Supplier items;

    EditMouseListener(ItemEditor editor, JComponent component, Supplier items) {
        this.editor = editor;
        this.component = component;
        this.items = items;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && component.isEnabled()) {
            final Object item = items.get();
            if (item instanceof Item2) {
                editor.openEditor((Item2) item);
            }
        }
    }
}
