/*
 * Form panel for actions that trigger locomotive functions on a train. Function handling comes
 * from FunctionBase, set up with the locomotive function catalog, while this class adds an
 * optional train selector. When no TrainSource is given the selector is never created, so every
 * use of it checks for null and saved actions then carry no train. saveState combines the selected
 * train, the base class's snapshot and the context's tick into a TrainFunction, and restoreState
 * splits one back onto the selector and the base.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.swing.data.source.TrainSource;
import nl.gallafen.train.swing.form.selector.TrainSelector;

/**
 * Panel for creating train function actions.
 *
 */
final class TrainFunctionPanel extends FunctionBase
{
    /**
     * Null when the panel was built without a TrainSource.
     */
    private final TrainSelector train;
    
    final PanelContext context;

    /**
     * Constructor for a new TrainFunctionPanel object.
     */
    public TrainFunctionPanel(PanelContext context, TrainSource trains)
    {
        // The base class works from the locomotive catalog.
        super(context, FunctionCatalog.locomotiveCatalog());
        
        this.context = context;
        
        if(trains != null)
        {
            this.train = TrainSelector.create("train");
            this.train.setSource(trains);
            this.train.addListener(this);
        }
        else
        {
            this.train = null;
        }
    }

    /**
     * Constant type, also returned as this panel's kind.
     */
    public ActionType getType()
    {
        return ActionType.TRAIN_FUNCTION;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void addControls(FormBuilder form)
    {
        // Without a train source the form shows only what the base adds.
        if(train != null)
        {
            form.add(train.getLabel());
            form.addLine(train.getComponent());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setControlsEnabled(boolean enable)
    {
        super.setControlsEnabled(enable);
        
        if(train != null)
        {
            train.setEnabled(enable);
        }
    }
    
    public TrainFunction createState()
    {
        // A null train is stored when the selector is absent.
        Train2 selected = train != null ? (Train2)train.getValue() : null;
        
        // The base class captures the current function settings as a ChannelBinding.
        ChannelBinding policy = buildSnapshot();
        
        return new TrainFunction(selected, policy, context.getTick());
    }
    
    @Override
    public void restoreState(Action2 state)
    {
        // Anything other than a TrainFunction is ignored.
        if(state instanceof TrainFunction)
        {
            TrainFunction action = (TrainFunction)state;
            if(train != null)
            {
                train.setValue(action.getRef());
            }

            // The binding restored into the base is the one read from getOwner.
            applySnapshot(action.getOwner());
        }
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public Action2 saveState()
    {
        return createState();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getKind()
    {
        return getType();
    }
}
