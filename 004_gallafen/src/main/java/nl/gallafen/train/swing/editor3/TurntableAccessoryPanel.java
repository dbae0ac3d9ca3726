package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.util.Collection;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.layout.Accessory;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.type.TurntableDecoderSelector;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.view.listener.OutputListener;
import nl.gallafen.train.swing.view.model.OutputModel;

public class TurntableAccessoryPanel extends AccessoryPanel3
{

    private final TurntableDecoderSelector decoderSelector;
    private final GroupListSelector occupancySelector;
    private final TurntableConnectionsPanel connectionsPanel;

    private final OutputModel outputModel = new OutputModel();
    private final OutputListener outputListener = new OutputListener(this.outputModel);

    public TurntableAccessoryPanel(TrainController context, AccessoryView owner)
    {
        super(context, owner);

        this.decoderSelector = new TurntableDecoderSelector();
        this.occupancySelector = new GroupListSelector("feedback.occupancy", true, context.getDrawing());
        // The occupancy selector is shown in the connections form, below the count and delay row.
        this.connectionsPanel = new TurntableConnectionsPanel(this.occupancySelector);

        this.setUp();
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Core
//
////////////////////////////////////////////////////////////////////////////////


    @Override
    protected void setUp()
    {
        super.setUp();

        this.occupancySelector.setModel(this.outputModel);

        this.decoderSelector.addChangeListener(this.asChangeListener());
        this.occupancySelector.addChangeListener(this.asChangeListener());
        this.connectionsPanel.setChangeListener(this.asChangeListener());

        // Inserted at index 0, so the connections tab comes before the tabs added by the
        // superclass.
        this.tabbedPane.insertTab(
            Messages.getString("turntable.connections"),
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

        builder.append(this.decoderSelector.getLabel());
        builder.append(this.decoderSelector.getComponent());
        builder.nextLine();
    }

    @Override
    public void setAutoSave(boolean autoSave)
    {
        super.setAutoSave(autoSave);
        this.decoderSelector.setEnabled3(autoSave);
        this.occupancySelector.setEnabled3(autoSave);
        this.connectionsPanel.setAllEnabled(autoSave);
    }

    @Override
    public void discard()
    {
        super.discard();
        this.decoderSelector.selectDefault();
        this.occupancySelector.selectDefault();
        this.connectionsPanel.resetConnections();
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Turntable
//
////////////////////////////////////////////////////////////////////////////////


    public TurntableDecoder getDecoder()
    {
        return (TurntableDecoder)this.decoderSelector.getValue();
    }

    public void setDecoder(TurntableDecoder decoder)
    {
        this.decoderSelector.setValue(decoder);
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Nodes
//
////////////////////////////////////////////////////////////////////////////////

    /**
     * A null turntable creates a new one at TurntablePosition.ZERO_CLOCKWISE; otherwise the given
     * turntable is updated in place.
     */
    protected TurntableDevice fillTurntable(TurntableDevice turntable)
    {
        String name = this.getName();
        String description = this.getDescription();
        TurntableDecoder decoder = this.getDecoder();

        if (turntable == null)
        {
            turntable = this.getSession().getAccessories().addTurntable(name, description, TurntablePosition.ZERO_CLOCKWISE, decoder);
        }
        else
        {
            turntable.setName(name);
            turntable.setDescription(description);
            turntable.setTrack(decoder);
        }

        turntable.setComment(this.getSelectionValue());
        turntable.setSwitchTime(this.getSwitchTime());
        turntable.setOutputDevice(this.getProtocol());
        turntable.setProtocol(this.getDisplayFunction());
        turntable.setSegment(this.getAccessoryDecoder());
        turntable.setStateDelay(this.getStateDelay());
        turntable.setLock(this.connectionsPanel.getConnectionSet());
        // The turntable keeps its step delay as the angle and its programmed flag as reversed.
        turntable.setAngle(this.connectionsPanel.getStepDelay());
        turntable.setReversed(this.connectionsPanel.isProgrammed());
        turntable.setPosition((Sensor)this.occupancySelector.getValue());

        return turntable;
    }

    /**
     * The same as prepare, typed for the accessory editor; the turntable must be an Accessory or
     * the cast fails.
     */
    public Accessory toState(TurntableDevice turntable)
    {
        return (Accessory)this.fillTurntable(turntable);
    }

    protected void loadTurntable(TurntableDevice turntable)
    {
        this.setDecoder(turntable.getTrack());
        this.occupancySelector.setValue(turntable.getPosition2());
        this.connectionsPanel.setConnectionSet(turntable.getLock());
        this.connectionsPanel.setStepDelay(turntable.getAngle());
        this.connectionsPanel.setProgrammed(turntable.isReversed());
        super.loadAccessory(turntable);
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

        // The output list is filled before the listener is registered, and cancelEdit undoes both
        // steps in reverse order.
        this.outputModel.setItems((Collection)layout.getItems());
        layout.addListener(this.outputListener);
    }

    @Override
    public void cancelEdit()
    {
        this.getSession().getFeedbacks().removeListener(this.outputListener);

        // Listening is suspended while clearing, so emptying the list does not count as an edit.
        this.suspend();
        this.outputModel.clearItems();
        this.resume();

        super.cancelEdit();
    }

////////////////////////////////////////////////////////////////////////////////
//
//  Persisting
//
////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadState(ConfigElement ce)
    {
        super.loadState(ce);
        this.connectionsPanel.loadConnections(ce);
    }

    @Override
    public void saveState(ConfigElement ce)
    {
        super.saveState(ce);
        this.connectionsPanel.saveConnections(ce);
    }

    /**
     * The signal must be a TurntableDevice; any other type fails the cast.
     */
    @Override
    protected void loadAccessory(Signal signal)
    {
        this.loadTurntable((TurntableDevice)signal);
    }

    @Override
    public Configurable2 prepare(Configurable2 signal)
    {
        return this.fillTurntable((TurntableDevice)signal);
    }

    @Override
    protected void loadItem(Configurable2 signal)
    {
        this.loadTurntable((TurntableDevice)signal);
    }

}
