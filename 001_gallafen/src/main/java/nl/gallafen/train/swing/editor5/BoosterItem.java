/*
 * Edits a condition on a booster. A chooser filled from the booster list picks the booster, and a
 * BoosterStateModel picks its state, both shown in one flow row. getValue builds a new
 * BoosterCondition from the two choices, setValue restores both from a stored one, and the
 * reported kind is BOOSTER. This editor listens to both controls, and setEnabled toggles both.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterCondition;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.swing.combo.BoosterEditorFactory;
import nl.gallafen.train.swing.editor3.BoosterStateModel;
import nl.gallafen.train.swing.table.list.BoosterList;

final class BoosterItem extends ElementEditor
{
    final ConditionsPanel             conditionsPanel;

    private final BoosterEditorFactory factory;

    private final BoosterStateModel     stateModel;

    public BoosterItem(final ConditionsPanel conditionsPanel, final BoosterList boosterList)
    {
        super(conditionsPanel);
        
        this.conditionsPanel = conditionsPanel;

        this.factory = BoosterEditorFactory.create("booster", conditionsPanel.getSettings().getBoosterSetting());
        this.factory.setItems(boosterList);
        this.factory.addListener(this);

        this.stateModel = new BoosterStateModel();
        this.stateModel.addListener(this);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.BOOSTER;
    }

    @Override
    public void buildView()
    {
        final LayoutBuilder layout = newFlowLayout();
        layout.add(this.factory.getLabel());
        layout.addWide(this.factory.getComponent());
        layout.add(this.stateModel.getLabel());
        layout.add(this.stateModel.getComponent()).fill();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
        this.stateModel.setEnabled(enabled);
    }

    /** @return booster */
    public BoosterCondition toBoosterData()
    {
        // Both casts pass a null selection through as null, while an entry of another type throws
        // ClassCastException.
        final Booster booster = (Booster) this.factory.getSelected();
        final BoosterState state = (BoosterState) this.stateModel.getSelected();
        return new BoosterCondition(booster, state);
    }

    @Override
    public void setValue(ControlValue condition)
    {
        // Other value types, and null, leave both controls unchanged.
        if (condition instanceof BoosterCondition)
        {
            final BoosterCondition data = (BoosterCondition) condition;
            // The booster is selected before its state, and both come from the same stored
            // condition.
            this.factory.setSelected(data.getTarget());
            this.stateModel.setSelected(data.getState());
        }
    }

    @Override
    public Condition getValue()
    {
        return toBoosterData();
    }

    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
