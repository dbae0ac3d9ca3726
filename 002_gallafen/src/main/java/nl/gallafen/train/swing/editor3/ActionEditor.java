/*
 * Base for action editors whose form ends with an edit-action chooser: subclasses lay out their
 * own controls through addControls, then buildLayout appends the chooser's label and component and
 * ends the row. The chooser reports its changes to this panel, and its selection is read and
 * written as an EditAction.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.EditAction;
import nl.gallafen.train.swing.input.ActionChooser;

abstract class ActionEditor extends ActionPanel {
    final PanelContext owner;
    private final ActionChooser editAction;

    public ActionEditor(PanelContext context) {
        super(context);
        editAction = new ActionChooser("edit.action");
        owner = context;
        editAction.addChangeListener(this);
    }

    @Override
    public final void buildLayout() {
        FormBuilder builder = this.getBuilder();
        this.addControls(builder);
        builder.add(editAction.getLabel());
        builder.add(editAction.getComponent()).endRow();
    }

    protected abstract void addControls(FormBuilder builder);

    @Override
    public void setEnabled(boolean enabled) {
        editAction.setEnabled(enabled);
    }

    public final EditAction getEditAction() {
        return ((EditAction)editAction.getSelected());
    }

    public void setEditAction(EditAction value) {
        editAction.setSelected(value);
    }
}
