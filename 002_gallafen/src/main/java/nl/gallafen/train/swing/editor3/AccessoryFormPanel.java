package nl.gallafen.train.swing.editor3;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.dialog.ItemDialog;
import nl.gallafen.swing.form.Form;
import nl.gallafen.swing.file.Chooser;
import nl.gallafen.train.callbacks.ModuleSettings;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.edit.EditorPanel;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Hosts one editor panel per accessory element type inside a single form and sends each operation
 * either to every panel or, by the stored type, to the matching one.
 */
public final class AccessoryFormPanel implements EditorPanel
{
    private ElementType type = ElementType.UNKNOWN;

    private final AccessoryDetailPanel aspectPanel;
    private final TurnoutPanel turnoutPanel;
    private final SignalEditor signalPanel;
    private final AccessoryOptionsPanel relayPanel;
    private final LightEditorPanel lightPanel;
    private final SoundEditor soundPanel;
    private final CrossingPanel crossingPanel;

    private final DecouplerEditPanel decouplerPanel;
    private final TurntablePanel turntablePanel;
    private final TransferTablePanel transferTablePanel;
    private final TurntableEditorPanel shiftTablePanel;

    private final Form form;

    public AccessoryFormPanel(MainFrame controller, Accessory parent)
    {
        ModuleSettings modLevel = (ModuleSettings)controller.getTrainConfig().getSettings();

        aspectPanel = new AccessoryDetailPanel(controller, parent);
        turnoutPanel = new TurnoutPanel(controller, parent);
        signalPanel = new SignalEditor(controller, parent);
        relayPanel = new AccessoryOptionsPanel(controller, parent);
        lightPanel = new LightEditorPanel(controller, parent);
        soundPanel = new SoundEditor(controller, parent);
        crossingPanel = new CrossingPanel(controller, parent);

        decouplerPanel = new DecouplerEditPanel(controller, parent);
        turntablePanel = new TurntablePanel(controller, parent);
        transferTablePanel = new TransferTablePanel(controller, parent);
        shiftTablePanel = new TurntableEditorPanel(controller, parent);

        form = Form.create("accessory.type");
        form.add(aspectPanel);
        form.add(turnoutPanel);
        form.add(signalPanel);
        form.add(relayPanel);
        form.add(lightPanel);
        form.add(soundPanel);
        form.add(crossingPanel);

        // The last four panels join the form only at the extended module level, but they are still
        // created, refreshed, enabled, activated, loaded, saved and disposed in every other
        // method, so those calls must not depend on the panel being in the form.
        if (modLevel.isExtended())
        {
            form.add(decouplerPanel);
            form.add(turntablePanel);
            form.add(transferTablePanel);
            form.add(shiftTablePanel);
        }

        form.build();
        // The type selector stays disabled until an accessory is either chosen by the user or
        // loaded, which stops a type switch before there is anything to edit.
        form.setEnabled(false);
        // The initial type comes from whatever panel the form selects after build, so it stays in
        // step with the form before any accessory is chosen.
        type = (ElementType)form.getSelected();
    }

    @Override
    public void refresh()
    {
        aspectPanel.refresh();
        turnoutPanel.refresh();
        signalPanel.refresh();
        relayPanel.refresh();
        lightPanel.refresh();
        soundPanel.refresh();
        crossingPanel.refresh();

        decouplerPanel.refresh();
        turntablePanel.refresh();
        transferTablePanel.refresh();
        shiftTablePanel.refresh();
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void setEditable(boolean editable)
    {
        form.setEnabled(editable);
        aspectPanel.setEditable(editable);
        turnoutPanel.setEditable(editable);
        signalPanel.setEditable(editable);
        relayPanel.setEditable(editable);
        lightPanel.setEditable(editable);
        soundPanel.setEditable(editable);
        crossingPanel.setEditable(editable);

        decouplerPanel.setEditable(editable);
        turntablePanel.setEditable(editable);
        transferTablePanel.setEditable(editable);
        shiftTablePanel.setEditable(editable);
    }

    private AccessoryEditorPanel getCurrent()
    {
        return (AccessoryEditorPanel)form.getCurrent();
    }

    @Override
    public boolean isComplete()
    {
        AccessoryEditorPanel panel = getCurrent();
        // With no current panel the editor counts as incomplete and invalid, so an empty form can
        // never be accepted.
        return (panel != null) ? panel.isComplete() : false;
    }

    @Override
    public boolean isValid()
    {
        AccessoryEditorPanel panel = getCurrent();
        return (panel != null) ? panel.isValid() : false;
    }

    @Override
    public String getTitle()
    {
        AccessoryEditorPanel panel = getCurrent();
        // An empty title is returned while no panel is current.
        return (panel != null) ? panel.getTitle() : "";
    }

    /**
     * Shows the form's own chooser in a modal option dialog and returns the chosen type, or
     * UNKNOWN when the user cancels.
     */
    private ElementType chooseAccessory()
    {
        ElementType result = ElementType.UNKNOWN;
        JComponent base = getComponent();
        String title = Messages.get("main.action.edit.accessories");

        Chooser chooser = form.getChooser();
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        panel.add(chooser.getLeftComponent());
        panel.add(chooser.getRightComponent());

        ItemDialog dlg = ItemDialog.create(base, title, panel, false);
        dlg.setLocationRelativeTo(base);
        dlg.showModal();

        // On cancel the chooser may already show a different entry, so a known previous type is
        // put back into the form; with no known type the form is left as the chooser set it.
        if (dlg.isConfirmed())
            result = (ElementType)chooser.getSelection();
        else if (type.isKnown())
            // select original
            form.select(type);

        // The dialog is closed on both paths, after the chooser selection has been read.
        dlg.close();
        return result;
    }

    /**
     * Selects a specific part of the group.
     * If assigned is given then that part will be loaded.
     * If assigned is null the user gets the choice to pick an accessory element.
     *
     * @param assigned the optional accessory to load
     * @return true if the accessory was selected, false if the user cancelled
     */
    public boolean selectAccessory(TrackElement assigned)
    {
        if (assigned != null)
        {
            // The element's measurement type decides which panel receives it; the user is not
            // asked.
            setAccessory(assigned.getMeasurementType(), assigned);
            return true;
        }

        ElementType newType = chooseAccessory();

        // Every panel is cleared with a null config so that no values from an earlier accessory
        // carry over into the new one; the chosen type decides which panel is shown.
        if (newType.isKnown())
        {
            type = newType;
            // Choosing a type is what first unlocks the type selector.
            form.setEnabled(true);

            aspectPanel.applyConfig((ResourceItem)null);
            turnoutPanel.finishConfig((TrainSettings)null);
            signalPanel.applyConfig((ResourceItem)null);
            relayPanel.applyConfig((ResourceItem)null);
            lightPanel.applyConfig((ResourceItem)null);
            soundPanel.applyConfig((ResourceItem)null);

            decouplerPanel.applyConfig((ResourceItem)null);
            crossingPanel.applyConfig((ResourceItem)null);
            turntablePanel.applyConfig((ResourceItem)null);
            transferTablePanel.applyConfig((ResourceItem)null);
            shiftTablePanel.applyConfig((ResourceItem)null);

            return true;
        }
        else
        {
            // A cancelled choice leaves the type, the form and all panel contents unchanged.
            return false;
        }
    }

    public void setAccessory(ElementType type, TrackElement accessory)
    {
        // Only the panel for the given type receives the accessory; every other panel keeps its
        // previous contents. An unknown type loads nothing but is still stored and selected below.
        switch (type)
        {
        case ASPECT:
            aspectPanel.applyConfig((AspectElement)accessory);
            break;

        case TURNOUT:
            turnoutPanel.finishConfig((TrainSettings)accessory);
            break;

        case SIGNAL:
            signalPanel.applyConfig((Locomotive3)accessory);
            break;

        case RELAY:
            relayPanel.applyConfig((Relay)accessory);
            break;

        case LIGHT:
            lightPanel.applyConfig((LightAccessory)accessory);
            break;

        case SOUND:
            soundPanel.applyConfig((SoundConfig)accessory);
            break;

        case CROSSING:
            crossingPanel.applyConfig((TwinSwitchable)accessory);
            break;

        case DECOUPLER:
            decouplerPanel.applyConfig((DecouplerFeedbacks)accessory);
            break;

        case TURNTABLE:
            turntablePanel.applyConfig((TurnoutControl)accessory);
            break;

        case TRANSFER_TABLE:
            transferTablePanel.applyConfig((TrainPorts)accessory);
            break;

        case SHIFT_TABLE:
            shiftTablePanel.applyConfig((ShiftTableSettings)accessory);
            break;

        default:
            break;
        }

        // The form is reselected only when the type really changes, so reloading an accessory of
        // the current type leaves the shown panel alone.
        if (this.type != type)
        {
            this.type = type;
            form.select(type);
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener)
    {
        aspectPanel.addChangeListener(listener);
        turnoutPanel.addChangeListener(listener);
        signalPanel.addChangeListener(listener);
        relayPanel.addChangeListener(listener);
        lightPanel.addChangeListener(listener);
        soundPanel.addChangeListener(listener);
        crossingPanel.addChangeListener(listener);

        decouplerPanel.addChangeListener(listener);
        turntablePanel.addChangeListener(listener);
        transferTablePanel.addChangeListener(listener);
        shiftTablePanel.addChangeListener(listener);
    }

    @Override
    public void setActive(boolean active)
    {
        aspectPanel.setActive(active);
        turnoutPanel.setActive(active);
        signalPanel.setActive(active);
        relayPanel.setActive(active);
        lightPanel.setActive(active);
        soundPanel.setActive(active);
        crossingPanel.setActive(active);

        decouplerPanel.setActive(active);
        turntablePanel.setActive(active);
        transferTablePanel.setActive(active);
        shiftTablePanel.setActive(active);
    }

    public TrackElement getAccessory()
    {
        AccessoryEditorPanel panel = getCurrent();
        // Null when the form has no current panel.
        return (panel != null)
             ? (TrackElement)panel.getCurrentItem()
             : null;
    }

    public TrackElement getAlternative()
    {
        AccessoryEditorPanel panel = getCurrent();
        return (panel != null)
             ? (TrackElement)panel.getAlternativeItem()
             : null;
    }

    public TrackElement applyAccessory(TrackElement item)
    {
        // The item is returned unchanged when the type matches no case.
        TrackElement result = item;

        // With no item the current panel builds a new one from its fields. With an item, the
        // stored type, not the form's current panel, decides which panel fills it in.
        if (item == null)
        {
            AccessoryEditorPanel panel = getCurrent();
            if (panel != null)
                result = (TrackElement)panel.saveItem((ResourceItem)null);
        }
        else
        {
            switch (type)
            {
            case ASPECT:
                result = aspectPanel.saveAccessory((AspectElement)item);
                break;

            case TURNOUT:
                result = turnoutPanel.fillConfig((TrainSettings)item);
                break;

            case SIGNAL:
                result = signalPanel.saveItem((Locomotive3)item);
                break;

            case RELAY:
                result = relayPanel.saveAccessory((Relay)item);
                break;

            case LIGHT:
                result = lightPanel.saveSignal((LightAccessory)item);
                break;

            case SOUND:
                result = soundPanel.saveItem((SoundConfig)item);
                break;

            case CROSSING:
                result = crossingPanel.saveTo((TwinSwitchable)item);
                break;

            case DECOUPLER:
                result = decouplerPanel.fillDecoupler((DecouplerFeedbacks)item);
                break;

            case TURNTABLE:
                result = turntablePanel.writeRecord((TurnoutControl)item);
                break;

            case TRANSFER_TABLE:
                result = transferTablePanel.fillConfig((TrainPorts)item);
                break;

            case SHIFT_TABLE:
                result = shiftTablePanel.storeElement((ShiftTableSettings)item);
                break;

            default:
                break;
            }
        }

        return result;
    }

    @Override
    public JComponent getComponent()
    {
        return form.getComponent();
    }

    @Override
    public void activate()
    {
        aspectPanel.activate();
        turnoutPanel.activate();
        signalPanel.activate();
        relayPanel.activate();
        lightPanel.activate();
        soundPanel.activate();
        crossingPanel.activate();

        decouplerPanel.activate();
        turntablePanel.activate();
        transferTablePanel.activate();
        shiftTablePanel.activate();
    }

    @Override
    public void onClose()
    {
        // Nothing to do
    }

    @Override
    public void dispose()
    {
        aspectPanel.dispose();
        turnoutPanel.dispose();
        signalPanel.dispose();
        relayPanel.dispose();
        lightPanel.dispose();
        soundPanel.dispose();
        crossingPanel.dispose();

        decouplerPanel.dispose();
        turntablePanel.dispose();
        transferTablePanel.dispose();
        shiftTablePanel.dispose();
    }

    @Override
    public void load(ConfigElement parent)
    {
        // A null node is ignored. Missing children are not created on load (false), but they are
        // created on save (true), so the child names must match between the two methods.
        if (parent != null)
        {
            aspectPanel.load(parent.getChild("aspect", false));
            turnoutPanel.load(parent.getChild("turnout", false));
            signalPanel.load(parent.getChild("signal", false));
            relayPanel.load(parent.getChild("relay", false));
            lightPanel.load(parent.getChild("light", false));
            soundPanel.load(parent.getChild("sound", false));
            crossingPanel.load(parent.getChild("crossing", false));

            decouplerPanel.load(parent.getChild("decoupler", false));
            turntablePanel.load(parent.getChild("turntable", false));
            transferTablePanel.load(parent.getChild("transfertable", false));
            shiftTablePanel.load(parent.getChild("shifttable", false));
        }
    }

    @Override
    public void save(ConfigElement parent)
    {
        if (parent != null)
        {
            aspectPanel.save(parent.getChild("aspect", true));
            turnoutPanel.save(parent.getChild("turnout", true));
            signalPanel.save(parent.getChild("signal", true));
            relayPanel.save(parent.getChild("relay", true));
            lightPanel.save(parent.getChild("light", true));
            soundPanel.save(parent.getChild("sound", true));
            crossingPanel.save(parent.getChild("crossing", true));

            decouplerPanel.save(parent.getChild("decoupler", true));
            turntablePanel.save(parent.getChild("turntable", true));
            transferTablePanel.save(parent.getChild("transfertable", true));
            shiftTablePanel.save(parent.getChild("shifttable", true));
        }
    }

    /* Interface: EditorPanel */

    @Override
    public Object applyAccessoryObject(Object item)
    {
        // The EditorPanel bridge methods cast to TrackElement, so any other object type raises
        // ClassCastException.
        return applyAccessory((TrackElement)item);
    }

    @Override
    public Object getAccessoryValue()
    {
        return getAccessory();
    }

    @Override
    public Object getAlternativeValue()
    {
        return getAlternative();
    }

    @Override
    public boolean selectAccessory(Object item)
    {
        return selectAccessory((TrackElement)item);
    }
}
