/*
 * Edits one logical operator in a conditions list. A choice field offers OR and AND, and the
 * editor turns the chosen operator into a LogicalOperatorValue and back. setValue loads a stored
 * value into the field. getValue and buildItem read the field into a new value. getKind reports
 * OPERATOR so a value kind can be matched to this editor. The controls exist from construction but
 * are only placed on a panel when buildView runs.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.LogicalOperator;
import nl.gallafen.train.model.LogicalOperatorValue;

/**
 * Item editor for choosing a logical operator in a conditions list.
 */
final class LogicalOperatorItem extends ElementEditor {

    private final ChoiceField operatorSelector;
    final ConditionsPanel context;

    /**
     * Creates the operator selector.
     */
    public LogicalOperatorItem(final ConditionsPanel context) {
        super(context);
        this.context = context;
        operatorSelector = new ChoiceField("logical.operator");
        // Only these two operators are offered, with OR listed first.
        operatorSelector.setItems(new LogicalOperator[]{LogicalOperator.OR, LogicalOperator.AND});
        // This editor registers itself as the field's listener, so an operator change goes through
        // the inherited listener handling of the editor.
        operatorSelector.addListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.OPERATOR;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newPanelLayout();
        layout.add(operatorSelector.getLabel());
        layout.add(operatorSelector.getCombo());
    }

    @Override
    public void setEnabled(final boolean editable) {
        operatorSelector.setEnabled(editable);
    }

    public LogicalOperatorValue buildItem() {
        // A new value is built on each call from the current selection. The cast holds because the
        // constructor fills the field with LogicalOperator items only.
        return LogicalOperatorValue.of((LogicalOperator) operatorSelector.getSelected());
    }

    @Override
    public void setValue(final ControlValue value) {
        // A value of any other type is ignored and leaves the current selection as it was.
        if (value instanceof LogicalOperatorValue) {
            LogicalOperatorValue operatorValue = (LogicalOperatorValue) value;
            operatorSelector.setSelected(operatorValue.getOperator());
        }
    }

    @Override
    public ItemValue getValue() {
        return buildItem();
    }

    @Override
    public Object getKind() {
        return getItemType();
    }
}
