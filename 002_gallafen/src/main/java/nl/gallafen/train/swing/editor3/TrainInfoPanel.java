/*
 * Form panel for train information actions, built on InfoPanelBase with an optional train selector
 * in front of the base's fields. The selector exists only when a TrainSource is given; without
 * one, saved actions carry a null train. saveState packs the train, the base's info value and the
 * context's tick into a TrainInfo, and restoreState puts them back onto the selector and the base.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainInfo;
import nl.gallafen.train.swing.data.source.TrainSource;
import nl.gallafen.train.swing.form.selector.TrainSelector;

/**
 * Panel for train information actions.
 *
 */
final class TrainInfoPanel extends InfoPanelBase
{
    /**
     * Null when no TrainSource was supplied.
     */
    private final TrainSelector train;
    
    final PanelContext context;
    
    /**
     * Constructor for a new TrainInfoPanel object.
     */
    public TrainInfoPanel(PanelContext context, TrainSource trains)
    {
        super(context);
        
        this.context = context;
        
        if(trains != null)
        {
            this.train = TrainSelector.create("train");
            this.train.setSource(trains);
            // Train changes only report that the panel changed; no other field depends on the
            // train.
            this.train.addListener(event -> notifyChanged());
        }
        else
        {
            this.train = null;
        }
    }
    
    public ActionType getType()
    {
        return ActionType.TRAIN_INFO;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void addComponents(FormPanel form)
    {
        // Unlike the permission panel, the base's own fields are not added here.
        if(train != null)
        {
            form.addItem(train.getLabel());
            form.addComponent(train.getComponent());
        }
    }
    
    @Override
    public void setControlsEnabled(boolean enabled)
    {
        super.setControlsEnabled(enabled);
        
        if(train != null)
        {
            train.setEnabled(enabled);
        }
    }
    
    @Override
    public Action2 saveState()
    {
        // A null train is stored when the selector is absent.
        Train2 selected = train != null ? (Train2)train.getValue() : null;
        
        return new TrainInfo(selected, getInfoValue(), context.getTick());
    }
    
    @Override
    public void restoreState(Action2 event)
    {
        // Other action types leave the panel unchanged.
        if(event instanceof TrainInfo)
        {
            TrainInfo action = (TrainInfo)event;
            
            Train2 selected = (Train2)action.getRef();
            if(train != null)
            {
                train.setValue(selected);
            }
            
            // The info value handed back to the base is the one read from getBlock.
            restoreInfo(action.getBlock());
        }
    }
    
    @Override
    public Object getKind()
    {
        return getType();
    }
}
