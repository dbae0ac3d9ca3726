package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.util.Collection;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.accessory.items.ItemListModel;
import nl.gallafen.train.swing.accessory.sync.ItemListSink;
import nl.gallafen.train.swing.format.QuantityFormatter;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;
import nl.gallafen.train.swing.selector.AccessoryStateSelector;

public class TransferTableAccessoryPanel extends AccessoryPanel3
{

    private final FormattedSpinnerSetting addressSpinner;
    private final AccessoryStateSelector stateSelector;
    private final TransferConnectionsPanel connectionsPanel;

    private final ItemListModel items = new ItemListModel();
    private final ItemListSink sink = new ItemListSink(this.items);

    public TransferTableAccessoryPanel(TrainController context, AccessoryView owner)
    {
        super(context, owner);

        // Direction address, range 0 to 0xFFFF, starting at 0; 0 means no separate direction
        // address.
        this.addressSpinner = new FormattedSpinnerSetting(
            "transfer.table.address.direction",
            0,
            0xFFFF,
            0,
            this.addressModel
        );

        this.stateSelector = new AccessoryStateSelector(false);
        this.connectionsPanel = new TransferConnectionsPanel(context);

        this.setUp();
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Core
//
////////////////////////////////////////////////////////////////////////////////


    @Override
    protected String getAddressKey()
    {
        return "transfer.table.address.activate";
    }

    @Override
    protected void setUp()
    {
        super.setUp();

        this.addressSpinner.setFormatter(this.addressModel);
        this.stateSelector.setConnection(this.addressModel.getConnection());
        this.connectionsPanel.setEditedConnection(this.items);
        this.connectionsPanel.setConnections(ConnectionTable.DEFAULT);

        // Inserted at index 0, so the connections tab comes before the tabs added by the
        // superclass.
        this.tabbedPane.insertTab(
            Messages.getString("transfer.table.connections"),
            null,
            this.connectionsPanel.getComponent(),
            null,
            0
        );
    }

    @Override
    protected void layoutFields(DefaultFormBuilder builder, int span)
    {
        super.layoutFields(builder, span);

        builder.append(this.stateSelector.getLabel());
        builder.append(this.stateSelector.getComponent());

        builder.append(this.addressSpinner.getLabel());
        builder.append(this.addressSpinner.getComponent());
        builder.nextLine();
    }

    @Override
    public void refresh()
    {
        super.refresh();
        this.addressSpinner.refreshFormat();
        this.connectionsPanel.reset();
    }

    @Override
    public void setAutoSave(boolean autoSave)
    {
        super.setAutoSave(autoSave);
        this.stateSelector.setEnabled3(autoSave);
        this.addressSpinner.setEnabled3(autoSave);
        this.connectionsPanel.setEditable(autoSave);
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Table
//
////////////////////////////////////////////////////////////////////////////////


    public AccessoryColor getState()
    {
        return this.stateSelector.getState();
    }

    public void setState(AccessoryColor state)
    {
        this.stateSelector.setState(state);
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Decoders
//
////////////////////////////////////////////////////////////////////////////////

    @Override
    public void discard()
    {
        super.discard();
        this.addressSpinner.reset();
    }

    @Override
    protected void setAddressModel(QuantityFormatter formatter)
    {
        super.setAddressModel(formatter);
        this.addressSpinner.setFormatter(formatter);
    }

    /**
     * With an address-capable protocol and an address above 0, the chain is the activate address
     * followed by the direction address.
     */
    @Override
    public RouteChain getAccessoryDecoder()
    {
        if (this.getProtocol().isTwoAddressed())
        {
            int address = this.getAddress();

            if (address > 0)
            {
                int direction = this.addressSpinner.getValue();

                // A direction of 0, or one equal to the activate address, is replaced by the next
                // address. For example, address 10 with direction 0 or 10 gives the chain 10, 11.
                if ((direction == 0) | (direction == address))
                {
                    direction = address + 1;
                }

                RouteChain route = RouteChain.of(direction);

                return RouteChain.prepend(address, route);
            }
        }

        // Falls back to the superclass when the protocol has no addresses or the address is 0 or
        // less.
        return super.getAccessoryDecoder();
    }

    /**
     * The chain head is the activate address and the second link is the direction. A null decoder
     * or a one-link chain sets the direction to 0.
     */
    @Override
    protected void setDecoder(RouteChain decoder)
    {
        if (decoder == null)
        {
            this.setAddress(0);
            this.addressSpinner.setValue(0);
        }
        else
        {
            this.setAddress(decoder.getHead().getNumber());

            decoder = decoder.getNext();
            this.addressSpinner.setValue((decoder != null) ? decoder.getHead().getNumber() : 0);
        }
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Nodes
//
////////////////////////////////////////////////////////////////////////////////

    public NodeState toNodeState(NodeState state)
    {
        String name = this.getName();
        String description = this.getDescription();
        RouteChain decoder = this.getAccessoryDecoder();

        if (state == null)
        {
            state = this.getSession().getAccessories().addTransferTable(name, description, StepState.IDLE_STEP);
        }
        else
        {
            state.setName(name);
            state.setDescription(description);
        }

        state.setComment(this.getSelectionValue());
        state.setSwitchTime(this.getSwitchTime());
        state.setOutputDevice(this.getProtocol());
        state.setProtocol(this.getDisplayFunction());
        state.setSegment(decoder);
        state.setAccessory(this.getState());
        state.setStateDelay(this.getStateDelay());
        state.setStep(this.connectionsPanel.getSelectedSide().getStep());
        state.setConnections(this.connectionsPanel.getConnections());

        return state;
    }

    protected void loadNodeState(NodeState state)
    {
        super.loadAccessory(state);
        this.stateSelector.setState(state.getAccessory());
        this.connectionsPanel.setConnections(state.getConnections());
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Bindings
//
////////////////////////////////////////////////////////////////////////////////

    @Override
    public void beginEdit()
    {
        super.beginEdit();

        LayoutModel layout = this.getSession().getFeedbacks();

        // The items list is filled before the sink is registered, so later layout changes update
        // an already loaded list.
        this.items.setItems((Collection)layout.getItems());
        layout.addListener(this.sink);
    }

    @Override
    public void cancelEdit()
    {
        // The sink is removed before the items are cleared, so no layout event can refill the list
        // during detach.
        this.getSession().getFeedbacks().removeListener(this.sink);

        // Listening is suspended while clearing, so emptying the list does not count as an edit.
        this.suspend();
        this.items.clear();
        this.resume();

        super.cancelEdit();
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Persisting
//
////////////////////////////////////////////////////////////////////////////////

    @Override
    public void restoreState(ConfigElement ce)
    {
        super.restoreState(ce);
        this.connectionsPanel.loadNode(ce);
    }

    @Override
    public void saveState(ConfigElement ce)
    {
        super.saveState(ce);
        this.connectionsPanel.saveNode(ce);
    }

    /**
     * The signal must be a NodeState; any other type fails the cast.
     */
    @Override
    protected void loadAccessory(Signal signal)
    {
        this.loadNodeState((NodeState)signal);
    }

    @Override
    public Configurable2 prepare(Configurable2 signal)
    {
        return this.toNodeState((NodeState)signal);
    }

    @Override
    protected void loadItem(Configurable2 signal)
    {
        this.loadNodeState((NodeState)signal);
    }

}
