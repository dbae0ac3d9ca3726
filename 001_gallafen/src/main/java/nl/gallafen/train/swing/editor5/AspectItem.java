/*
 * Edits a condition on an aspect. A chooser filled from the aspect list picks the aspect, and an
 * accessory state model built for the aspect element type picks its state. Choosing an aspect runs
 * updateAspect, which hands the choice to the state model and then notifies the change.
 * toAspectData, and so getValue, builds an AspectCondition from both choices, and
 * setAccessoryCondition restores them from a stored accessory condition of aspect type.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.AspectCondition;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.combo.AspectEditorFactory;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;
import nl.gallafen.train.swing.table.list.AspectList;

final class AspectItem extends AbstractSelectionHandler
{
    final ConditionsPanel                   conditionsPanel;

    private final AspectEditorFactory       factory;

    private final AccessoryStateModel       accessoryModel;

    public AspectItem(final ConditionsPanel conditionsPanel, final AspectList aspectList)
    {
        super(conditionsPanel);
        
        this.conditionsPanel = conditionsPanel;

        this.factory = AspectEditorFactory.create("aspect", conditionsPanel.getSettings().getAspectSetting());
        this.factory.setItems(aspectList);
        // Unlike the state model, the chooser does not report to this editor directly but through
        // updateAspect, so the state model is refreshed before the change is announced.
        this.factory.addListener(e -> updateAspect());
        this.accessoryModel = new AccessoryStateModel(ElementType.ASPECT);
        this.accessoryModel.addListener(this);
    }

    public ComponentType getConditionType()
    {
        return ComponentType.ASPECT;
    }

    void updateAspect()
    {
        this.accessoryModel.setState((ElementState) this.factory.getSelected(), null);
        notifyChanged();
    }

    @Override
    public void buildView()
    {

        final LayoutBuilder layout = newFlowLayout();
        layout.add(this.factory.getLabel());
        layout.addWide(this.factory.getComponent());
        layout.add(this.accessoryModel.getLabel());
        layout.add(this.accessoryModel.getComponent()).fill();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.factory.setEnabled(enabled);
        this.accessoryModel.setEnabled(enabled);
    }

    /** @return aspect */
    public AspectCondition toAspectData()
    {
        return new AspectCondition((TrackPart) this.factory.getSelected(), this.accessoryModel.getState());
    }

    @Override
    public void setAccessoryCondition(AccessoryCondition condition)
    {
        // Accessory conditions of any other element type leave the editor unchanged.
        if (condition.getElementType().isAspect())
        {
            final AspectPart part = (AspectPart) condition.getTarget();
            this.factory.setSelected(part);
            // Runs after the chooser is set, so the condition's placement is the state left in
            // place even if selecting the aspect triggers updateAspect, which passes a null State.
            this.accessoryModel.setState((ElementState) part, (State) condition.getPlacement());
        }
    }

    @Override
    public Condition getValue()
    {
        return toAspectData();
    }


    @Override
    public Object getKind()
    {
        return getConditionType();
    }
}
