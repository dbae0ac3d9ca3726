/*
 * Wraps a given Swing component as an ItemEditor, so that the dialogs this editor opens use that
 * component as their owner.
 */
package nl.gallafen.train.swing.editor2;

import javax.swing.JComponent;

import nl.gallafen.train.swing.MainFrame;

final class ComponentItemEditor extends ItemEditor {
    final JComponent component;

    ComponentItemEditor(MainFrame context, JComponent component) {
        super(context);
        this.component = component;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

}
