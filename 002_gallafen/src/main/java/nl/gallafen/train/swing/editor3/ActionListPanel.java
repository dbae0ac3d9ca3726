package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.BooleanState;

/**
 * Base for the panels of an event on an action of the list: subclass controls come first, then
 * the chooser of the state the action must be in, on its own line.
 */
abstract class ActionListPanel extends ActionPanel {
    private final ChoiceField specChooser;

    public ActionListPanel(PanelContext context) {
        super(context);
        specChooser = new ChoiceField("action.active");
        specChooser.setItems(BooleanState.values(), 0);
        specChooser.addChangeListener(this);
    }

    @Override
    public final void buildLayout() {
        FormBuilder builder = this.getBuilder();
        this.addControls(builder);
        builder.add(specChooser.getLabel());
        builder.add(specChooser.getComponent()).endRow();
    }

    protected abstract void addControls(LayoutBuilder builder);

    @Override
    public void setEditable(boolean editable) {
        specChooser.setEditable(editable);
    }

    public final BooleanState getSpec() {
        return (BooleanState) specChooser.getSelected();
    }

    public final void setSpec(BooleanState spec) {
        specChooser.setSelected(spec);
    }
}
