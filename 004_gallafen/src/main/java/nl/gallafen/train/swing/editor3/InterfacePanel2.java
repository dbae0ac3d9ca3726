/*
 * Provides the Swing editor for one control-interface connection. A header form holds the
 * interface type selector, a description and the control-type checkboxes, and a tabbed pane below
 * it holds general, serial, socket and type-specific settings. applyInterface copies a Connection2
 * into the fields with events suspended, rebuilds the general and specific tabs for the interface
 * type and the selected control types, and turns the serial and socket tabs on or off by the
 * connection's class. saveInterface writes the fields back the same way, first by class and then
 * by interface type. Many interface types share one widget, so a single field can carry a
 * different connection property depending on the type. The connection last applied is kept in
 * currentInterface, and getInterface saves the fields into it before returning it.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.ConfigPersistable;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.swing.choice.CheckBoxGroup;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.choice.ProtocolChooser;
import nl.gallafen.swing.choice.TextSetting;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.NetworkController;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.control.UdpConnection;
import nl.gallafen.train.control.cdb.CanControlDevice;
import nl.gallafen.train.control.cdb.CanPcDevice;
import nl.gallafen.train.control.dinamo.DinamoDevice;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.control.dinamo.Om32Device;
import nl.gallafen.train.control.dinamo.Pm32Device;
import nl.gallafen.train.control.dinamo.MccDevice;
import nl.gallafen.train.control.dtc.DtcDevice;
import nl.gallafen.train.control.ecos.EcosController;
import nl.gallafen.train.a.function.LocController;
import nl.gallafen.train.control.bluecher.Gbm16xnFeedback;
import nl.gallafen.train.feedback.FeedbackProtocol;
import nl.gallafen.train.control2.Dsi2Connection;
import nl.gallafen.train.control2.FeedbackCount;
import nl.gallafen.train.control2.Hsi88Controller;
import nl.gallafen.train.control2.Hsi88UsbController;
import nl.gallafen.train.control.intellibox.ProtocolInterface;
import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.can.Cs2Connector;
import nl.gallafen.train.can.MarklinController;
import nl.gallafen.train.rclink.RcLinkConnection;
import nl.gallafen.train.rmx.RmxConnection2;
import nl.gallafen.train.selectrix.SelectrixController;
import nl.gallafen.train.extslx.FeedbackSettings;
import nl.gallafen.train.control.ucon.FeedbackModule;
import nl.gallafen.train.control.ucon.UconManager;
import nl.gallafen.train.xpressnet.ExtendedSettings;
import nl.gallafen.train.xpressnet.MobaSbsInterface;
import nl.gallafen.train.xpressnet.RocoInterface;
import nl.gallafen.train.xpressnet.S88Interface;
import nl.gallafen.train.sx2.Sx2Factory;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.ProtocolSelector;
import nl.gallafen.train.swing.type.ControllerSelector;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Editor panel for a single interface connection; as a ConfigPersistable it stores and restores
 * which tab is selected, through restoreViewState and saveViewState.
 */
public class InterfacePanel2 extends FormPanel implements ConfigPersistable
{
    /**
     * Tab indices in the order buildUi adds the tabs; applyInterface enables, disables and selects
     * tabs by these numbers, so reordering the addTab calls would make them point at the wrong
     * panels.
     */
    public static final int TAB_GENERAL = 0;
    public static final int TAB_SERIAL = 1;
    public static final int TAB_SOCKET = 2;
    public static final int TAB_SPECIFIC = 3;

    /**
     * Interface type selector; getProtocol casts its value to InterfaceType, applyInterface sets
     * it from the type being shown, and buildUi gives it a DeviceChangeListener bound to this
     * panel.
     */
    private final ControllerSelector protocol = new ControllerSelector();
    /**
     * Free-text description; when it is left empty, getInterfaceName shows the interface type's
     * own description instead.
     */
    private final TextSetting       description = TextSetting.create("item.description", true, 80);
    /**
     * Offers five control types, but applyInterface narrows the visible ones to the current
     * interface type and selects those the connection uses; the selection, read through
     * isTypeEnabled, decides which rows both rebuild methods add.
     */
    private final CheckBoxGroup     controlType = CheckBoxGroup.create("interface.control.type", new ControlType[]
    {
        ControlType.VEHICLES, ControlType.ACCESSORIES, ControlType.FEEDBACKS, ControlType.CARS, ControlType.BOOSTERS
    });

    /**
     * Request-echo flag for the LocoNet group; its row is always added for those types, but the
     * checkbox is made visible only for LOCONET_IP.
     */
    private final CheckBoxSetting   protocolEcho           = CheckBoxSetting.createLabeled("interface.protocol.request.echo", true);
    /**
     * Shown and stored only for CS2, and there only while vehicles are selected.
     */
    private final CheckBoxSetting   importLocomotives      = CheckBoxSetting.createLabeled("interface.locomotive.import", true);
    /**
     * Shared by CDB_CC, DSI2, CS2, RMX, FCC, ZS2 and DINAMO, and each of those types reads and
     * writes a different property of its connection through it, so a change here affects all of
     * these mappings.
     */
    private final FontSizeChooser   protocolAddressOffset  = FontSizeChooser
        .create("interface.protocol.address.long.offset", 0, 128, 1, 128);
    /**
     * Default accessory protocol; its items are replaced on each apply with the interface type's
     * protocols, and its row appears in the general tab only when the connection offers a standard
     * accessory format.
     */
    private final ProtocolSelector  accessoryProtocol      = new ProtocolSelector("interface.accessory.protocol.default");
    /**
     * Switching time for accessories; its row is shown in the general tab only when some accessory
     * format of the connection reports isNotDtc, but saveInterface writes it back in every case.
     */
    private final SpinnerPanel      switchingTime          = new SpinnerPanel("interface.accessory.switching.time", 25, 1000, 25, 200,
        TimeUnit2.MS);
    /**
     * Plain checkbox labelled through Localizer in buildUi; it is loaded from connection.isEnabled
     * and written back through setEnabled, and it spans three columns so it fills a whole row of
     * the general form.
     */
    private final JCheckBox         accessoriesInit        = new JCheckBox();
    /**
     * The two feedback delays appear in the general tab only when feedbacks are selected, yet they
     * are loaded and saved for every connection.
     */
    private final SpinnerPanel      feedbackDelayOn        = new SpinnerPanel("interface.feedback.delay.on", 0, 500, 10, 0, TimeUnit2.MS);
    private final SpinnerPanel      feedbackDelayOff       = new SpinnerPanel("interface.feedback.delay.off", 0, 2500, 10, 0,
        TimeUnit2.MS);
    /**
     * Used by CDB_CC, UCON_MANAGER and CS2; for CS2 it holds the poll interval.
     */
    private final SpinnerPanel      channelInterval        = new SpinnerPanel("interface.channel.interval", 50, 2000, 50, 1000,
        TimeUnit2.MS);
    /**
     * Shown for MARKLIN and CS2, and in both cases only when feedbacks are selected.
     */
    private final SpinnerPanel      feedbackInterval       = new SpinnerPanel("interface.feedback.interval", 0, 5000, 10, 250,
        TimeUnit2.MS);
    /**
     * Only the MARKLIN layout shows this field, and its value goes to the controller's
     * transmission interval.
     */
    private final SpinnerPanel      transmissionIntervalMinimum = new SpinnerPanel("interface.transmission.interval.minimum", 0, 100, 5,
        0, TimeUnit2.MS);
    /**
     * Used by the Intellibox group, MRDIRECT, SELECTRIX and FCC, each of which maps it to its own
     * connection property.
     */
    private final SpinnerPanel      eventInterval          = new SpinnerPanel("interface.event.interval", 0, 5000, 10, 100,
        TimeUnit2.MS);
    /**
     * Used by the Lenz/Hornby group, ROCO and S88_XPRESSNET_LI, and shown only while vehicles are
     * selected.
     */
    private final SpinnerPanel      locomotiveInterval     = new SpinnerPanel("interface.locomotive.interval", 0, 5000, 10, 100,
        TimeUnit2.MS);
    /**
     * Shown for OC32, PM32, UCCI and DINAMO; OC32 and PM32 list it only while accessories are
     * selected.
     */
    private final SpinnerPanel      transmissionInterval   = new SpinnerPanel("interface.transmission.interval", 1, 100, 1, 5, TimeUnit2.MS);
    /**
     * hfiLevel, flashPeriod, accelerationShunt and both polarity checkboxes are laid out, loaded
     * and saved only for DINAMO.
     */
    private final FontSizeChooser   hfiLevel               = FontSizeChooser.create("interface.hfi.level", 0, 15, 1, 11);
    private final SpinnerPanel flashPeriod = new SpinnerPanel("interface.flash.period", 0, 60, 1, 15, TimeUnit2.S60);
    private final CheckBoxSetting   trackPolarityInvert    = CheckBoxSetting.createLabeled("interface.track.polarity.invert", false);
    private final CheckBoxSetting   trackPolarity3Rail     = CheckBoxSetting.createLabeled("interface.track.polarity.3rail", false);
    private final SpinnerPanel      accelerationShunt      = new SpinnerPanel("interface.acceleration.shunt", 0, 127, 1, 0, TimeUnit2.S60);
    /**
     * Used by OC32 and OM32, only while accessories are selected.
     */
    private final FontSizeChooser   queueCountMax          = FontSizeChooser.create("interface.queue.count.max", 0, 16, 1, 0);
    /**
     * Appears only in the S88_XPRESSNET_LI accessory section.
     */
    private final CheckBoxSetting   accessoryOffset        = CheckBoxSetting.createLabeled("interface.accessory.offset", false);
    private final CheckBoxSetting   accessoryOutputInvert  = CheckBoxSetting.createLabeled("interface.accessory.output.invert", false);
    /**
     * The prefixed and store-back flags belong to MOBASBS only; protocolFunctionsNew is shared by
     * the Intellibox, LocoNet, Lenz and MOBASBS layouts.
     */
    private final CheckBoxSetting   protocolPrefixed       = CheckBoxSetting.createLabeled("interface.protocol.prefixed", false);
    private final CheckBoxSetting   protocolStoreBack      = CheckBoxSetting.createLabeled("interface.protocol.store.back", false);
    private final CheckBoxSetting   protocolFunctionsNew   = CheckBoxSetting.createLabeled("interface.protocol.functions.new", false);
    /**
     * Switch acknowledgement flag, laid out and stored only for the LocoNet group.
     */
    private final CheckBoxSetting   switchAcknowledgement  = CheckBoxSetting.createLabeled("interface.protocol.switch.acknowledgement",
                                                               false);
    /**
     * Start and end of the LocoNet report address range; saveInterface combines them with
     * AddressRange.of, and adjustRangeEnds clamps them to 0 and 2048, the bounds used in these two
     * create calls.
     */
    private final FontSizeChooser   rangeStart            = FontSizeChooser.create("item.range.start", 0, 2048, 1, 0);
    private final FontSizeChooser   rangeEnd              = FontSizeChooser.create("item.range.end", 0, 2048, 1, 0);
    /**
     * Shown and stored for CDB_CC only, beside the address offset, while vehicles are selected.
     */
    private final FontSizeChooser   mfxCounter            = FontSizeChooser.create("interface.mfx.counter", 0, 65535, 1, 0);
    /**
     * Feedback base for S88_XPRESSNET_LI, stored as the interface's bits-per-module value.
     */
    private final FontSizeChooser   s88Base               = FontSizeChooser.create("interface.feedback.s88.base", 0, 64, 1, 0);
    /**
     * Shown for HSI88_USB, where it is the device number, and for DSI2, which maps it to the
     * feedback base.
     */
    private final FontSizeChooser   deviceNr              = FontSizeChooser.create("interface.feedback.device.nr", 1, 10, 1, 1);
    /**
     * Shown only in the CS2 feedback section.
     */
    private final FontSizeChooser   s88Count              = FontSizeChooser.create("interface.feedback.s88.count", 0, 31, 1, 0);
    /**
     * The left, middle and right counts travel together as one FeedbackCount for UCON_S88, HSI88
     * and HSI88_USB; setS88Values resets all three to their defaults when the connection has none.
     */
    private final FontSizeChooser   s88Left               = FontSizeChooser.create("interface.feedback.s88.left", 0, 31, 1, 0);
    private final FontSizeChooser   s88Middle             = FontSizeChooser.create("interface.feedback.s88.middle", 0, 31, 1, 0);
    private final FontSizeChooser   s88Right              = FontSizeChooser.create("interface.feedback.s88.right", 0, 31, 1, 0);
    /**
     * ECOS/SYSTEMS flag; while it is checked, updateSyncState disables the accessoriesReset
     * checkbox.
     */
    private final CheckBoxSetting   accessorySwitchAddress = CheckBoxSetting.createLabeled("interface.accessories.switch.address", false);
    private final CheckBoxSetting   locomotivesReset       = CheckBoxSetting.createLabeled("interface.synchronization.locomotives.reset",
                                                               false);
    private final CheckBoxSetting   accessoriesReset       = CheckBoxSetting.createLabeled("interface.synchronization.accessories.reset",
                                                               false);
    /**
     * Extra bus channel flag for SELECTRIX, MUET, ZS1, RSLX and ZS2.
     */
    private final CheckBoxSetting   busChannelsExtra       = CheckBoxSetting.createLabeled("interface.bus.channels.extra", false);
    /**
     * Gates busAccessory and busFeedback: updateBusVisibility enables them only while it is
     * checked, and limitedBusValue writes 0 for both while it is unchecked.
     */
    private final CheckBoxSetting   busExtra               = CheckBoxSetting.createLabeled("interface.bus.extra", false);
    /**
     * Both bus choosers run from 0 to 1 in their create calls, and limitedBusValue also caps any
     * saved value at 1.
     */
    private final FontSizeChooser   busAccessory           = FontSizeChooser.create("interface.bus.accessory", 0, 1, 1, 0);
    private final FontSizeChooser   busFeedback            = FontSizeChooser.create("interface.bus.feedback", 0, 1, 1, 0);
    /**
     * Used by FCC and ZS2; rebuildSpecificPanel calls fillItems with true for FCC and false for
     * ZS2 before applyInterface sets its value.
     */
    private final ProtocolChooser   locsProtocol           = new ProtocolChooser("interface.protocol.locs", "interface.protocol.locs.current");
    /**
     * Supplies its own builder and fields for the DTC specific tab, and it loads and saves the DTC
     * settings object.
     */
    private final MotorPanel        dtcHelper              = new MotorPanel();
    /**
     * Shown one higher than the stored polarity offset: applyInterface adds 1 and saveInterface
     * subtracts 1, so a stored 0 appears as 1.
     */
    private final FontSizeChooser   turntablePolarityOffset = FontSizeChooser
        .create("interface.turntable.polarity.offset", 0, 48, 1, 0);
    /**
     * Holds the general, serial, socket and specific panels, in the order given by the TAB_
     * constants.
     */
    private final JTabbedPane       tabs                   = new JTabbedPane(JTabbedPane.TOP);
    private final JPanel            generalPanel;
    private final SerialSettingsPanel serialPanel;
    private final SocketPanel       socketPanel;
    private final JPanel            specificPanel;
    /**
     * Gives access to the model registry used to create new connections; it is also passed to the
     * serial and socket panels.
     */
    private final TrainController    owner;
    /**
     * Connection last passed to applyInterface, possibly null; resetToDemo and getInterfaceName
     * treat null as "no interface shown".
     */
    private Connection2 currentInterface;
    /**
     * Single listener, replaced by each setChangeListener call; while it is null, notifyChanged
     * does nothing.
     */
    private ChangeListener changeListener;

    public InterfacePanel2(final TrainController owner)
    {
        // Uses the FormPanel constructor with a BorderLayout; buildUi later puts the header form
        // NORTH and the tabs CENTER on the inherited panel field.
        super(new BorderLayout());
        this.owner = owner;
        this.generalPanel = new JPanel();
        // All four tab panels must exist before buildUi runs, because buildUi adds them to the
        // tabbed pane.
        this.serialPanel = new SerialSettingsPanel(owner);
        this.socketPanel = new SocketPanel(owner);
        this.specificPanel = new JPanel();
        buildUi();
    }

    /**
     * Casts the owner's state registry to ControlHandler, the model that createConnection is
     * called on in resetToDemo and reloadFromBus.
     */
    private ControlHandler getModel()
    {
        return (ControlHandler) this.owner.getState().getRegistry();
    }

    /**
     * Stores one listener and drops any earlier one; passing null turns notifications off.
     */
    public void setChangeListener(ChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    /**
     * Fires a ChangeEvent whose source is this panel; reloadFromBus and notifyChangedOnly call it.
     */
    private void notifyChanged()
    {
        if (this.changeListener != null)
        {
            this.changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Builds the UI once, from the constructor: it wires the field listeners to this panel, lays
     * out the header form, adds the four tabs in TAB_ order, and sets the starting enabled state
     * of accessoriesReset.
     */
    private void buildUi()
    {
        // Each listener object gets this panel, so the panel's package-private methods are
        // reachable from those listener classes.
        this.protocol.setChangeListener(new DeviceChangeListener(this));
        this.description.setChangeListener(new ReloadAction2(this));
        this.controlType.setChangeListener(new ProtocolChangeListener(this));
        this.busExtra.addListener(new RefreshAction2(this));
        this.rangeStart.addListener(new EnableAction(this));
        this.rangeEnd.addListener(new DisableAction(this));
        // Header form with three columns: a right-aligned label, a 4dlu gap, and a growing
        // left-aligned field.
        final FormLayout layout = new FormLayout("right:default, 4dlu, left:default:grow");
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.append(this.protocol.getLabel2());
        builder.append(this.protocol.getCombo());
        builder.append(this.description.getLabel());
        builder.append(this.description.getComponent());
        builder.append(this.controlType.getLabel());
        builder.append(this.controlType.getComponent());
        // The plain JCheckBox gets its text through Localizer because, unlike the CheckBoxSetting
        // fields, it has no label of its own.
        Localizer.applyTo(this.accessoriesInit, "interface.accessories.init");
        // These four addTab calls set the indices that TAB_GENERAL through TAB_SPECIFIC refer to.
        this.tabs.addTab(Messages.get("interface.general"), this.generalPanel);
        this.tabs.addTab(Messages.get("interface.serial"), this.serialPanel.getComponent());
        this.tabs.addTab(Messages.get("interface.socket"), this.socketPanel.getComponent());
        this.tabs.addTab(Messages.get("interface.specific"), this.specificPanel);
        this.tabs.addChangeListener(new FunctionChangeListener(this));
        // The header and the tabs go onto the panel field inherited from FormPanel, not onto this
        // component directly.
        this.panel.add(builder.getPanel(), BorderLayout.NORTH);
        this.panel.add(this.tabs, BorderLayout.CENTER);
        this.accessorySwitchAddress.addListener(new ApplyAction2(this));
        // Sets accessoriesReset's enabled state from the starting value of accessorySwitchAddress
        // before any interface is applied.
        updateSyncState();
    }

    // keeps the feedback report range ordered and at most 10 addresses wide
    final void adjustRangeEnds(boolean moveEnd)
    {
        // Only one bound is ever moved, chosen by moveEnd. For example, with start 7 and end 3 and
        // moveEnd true, end becomes 7; with moveEnd false, start becomes 3.
        final int start = this.rangeStart.getValue();
        final int end = this.rangeEnd.getValue();
        if (end < start)
        {
            if (moveEnd)
            {
                this.rangeEnd.setValue(start);
            }
            else
            {
                this.rangeStart.setValue(end);
            }
        }
        else if ((end - start) > 10)
        {
            // Width branch: with start 5 and end 20 the span is 15. If moveEnd is true, end
            // becomes min(15, 2048) = 15; otherwise start becomes max(10, 0) = 10. Either way the
            // span ends up exactly 10.
            if (moveEnd)
            {
                this.rangeEnd.setValue(Math.min(start + 10, 2048));
            }
            else
            {
                this.rangeStart.setValue(Math.max(end - 10, 0));
            }
        }
    }

    /**
     * Despite its name, this changes only the enabled state, not the visibility, of the two bus
     * choosers, and it follows busExtra.
     */
    void updateBusVisibility()
    {
        final boolean busOn = this.busExtra.isChecked();
        this.busAccessory.setEnabled3(busOn);
        this.busFeedback.setEnabled3(busOn);
    }

    /**
     * Returns the chooser's value capped at 1 while busExtra is checked, and 0 otherwise. For
     * example, a value of 1 gives 1 when checked and 0 when unchecked.
     */
    int limitedBusValue(final FontSizeChooser setting)
    {
        return this.busExtra.isChecked() ? Math.min(setting.getValue(), 1) : 0;
    }

    /**
     * Checks busExtra when either value is above 0; for example (0, 1) leaves it checked. The raw
     * values are stored, and the enabled state is then brought in line. A save made while
     * unchecked writes 0 and 0, and reloading those leaves the box unchecked.
     */
    void setBusValues(final int accessory, final int feedback)
    {
        this.busExtra.setChecked(accessory > 0 || feedback > 0);
        this.busAccessory.setValue(accessory);
        this.busFeedback.setValue(feedback);
        updateBusVisibility();
    }

    /**
     * The busExtra row is always appended; the accessory and feedback bus rows follow only for the
     * control types that are selected. It is used by MUET, ZS1, RSLX, FCC and ZS2.
     */
    void appendBusRows(final DefaultFormBuilder builder)
    {
        builder.append(this.busExtra.getLabel3());
        builder.append(this.busExtra.getComponent());
        if (isTypeEnabled(ControlType.ACCESSORIES))
        {
            builder.append(this.busAccessory.getLabel());
            builder.append(this.busAccessory.getComponent());
        }
        if (isTypeEnabled(ControlType.FEEDBACKS))
        {
            builder.append(this.busFeedback.getLabel());
            builder.append(this.busFeedback.getComponent());
        }
    }

    /**
     * Keeps accessoriesReset enabled only while accessorySwitchAddress is unchecked; it runs in
     * buildUi and again after ECOS/SYSTEMS values are loaded.
     */
    void updateSyncState()
    {
        this.accessoriesReset.setEnabled3(!this.accessorySwitchAddress.isChecked());
    }

    /**
     * Tests whether a type is selected in the checkbox group, not whether it is visible, so a
     * visible but unchecked type contributes no rows.
     */
    boolean isTypeEnabled(final ControlType type)
    {
        return this.controlType.isSelected(type);
    }

    /**
     * Same three-column spec as the header form, but it lays out into the specific tab.
     */
    private DefaultFormBuilder createDefaultBuilder()
    {
        return createBuilder("right:default, 4dlu, left:default:grow");
    }

    /**
     * Seven columns give two label/field pairs per row; layouts built on it call nextLine or spans
     * when a single pair should take a whole row.
     */
    private DefaultFormBuilder createWideBuilder()
    {
        return createBuilder("right:default, 4dlu, left:default:grow, 8dlu, right:default, 4dlu, left:default:grow");
    }

    /**
     * Every builder from here writes into specificPanel, so it must only be called after
     * rebuildSpecificPanel has cleared that panel.
     */
    private DefaultFormBuilder createBuilder(final String spec)
    {
        final FormLayout layout = new FormLayout(spec);
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.specificPanel);
        builder.setDefaultDialogBorder();
        return builder;
    }

    /**
     * Clears and refills the general tab from the selected control types and the connection's
     * accessory formats. The caller must set the control-type selection first, because every
     * section here depends on it.
     */
    final void rebuildAccessoryPanel(final Connection2 connection)
    {
        final JPanel panel = this.generalPanel;
        panel.removeAll();
        final FormLayout layout = new FormLayout("right:default, 4dlu, left:default:grow");
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();
        if (isTypeEnabled(ControlType.ACCESSORIES))
        {
            final ImmutableSet protocols;
            // Without a connection, the accessory formats default to the single DEFAULT accessory
            // type.
            if (connection == null)
            {
                protocols = ImmutableSet.of(AccessoryType.DEFAULT);
            }
            else
            {
                protocols = connection.getFormat();
            }
            builder.appendSeparator(Messages.get("accessory"));
            // The break keeps the protocol row from being added more than once when several
            // formats are standard.
            for (AccessoryType entry : (Iterable<AccessoryType>) protocols)
            {
                if (entry.isStandard())
                {
                    builder.append(this.accessoryProtocol.getLabel2());
                    builder.append(this.accessoryProtocol.getCombo());
                    builder.nextLine();
                    break;
                }
            }
            // Likewise, the switching-time row is added once if any format is not DTC, and left
            // out if none is.
            for (AccessoryType entry : (Iterable<AccessoryType>) protocols)
            {
                if (entry.isNotDtc())
                {
                    builder.append(this.switchingTime.getLabel());
                    builder.append(this.switchingTime.getComponent());
                    break;
                }
            }
            // The span of 3 lets the checkbox cover the label, gap and field columns.
            builder.append(this.accessoriesInit, 3);
        }
        if (isTypeEnabled(ControlType.FEEDBACKS))
        {
            builder.appendSeparator(Messages.get("feedback"));
            builder.append(this.feedbackDelayOn.getLabel());
            builder.append(this.feedbackDelayOn.getComponent());
            builder.append(this.feedbackDelayOff.getLabel());
            builder.append(this.feedbackDelayOff.getComponent());
        }
        // Needed because removeAll and the new rows change a panel that may already be on screen;
        // without it the old layout would stay visible.
        panel.validate();
        panel.repaint();
    }

    /**
     * Clears the specific tab and lays out the rows for the given interface type, using the
     * control types selected at that moment. Types not listed fall to the default case and leave
     * the tab empty.
     */
    final void rebuildSpecificPanel(final InterfaceType type)
    {
        final JPanel panel = this.specificPanel;
        panel.removeAll();
        DefaultFormBuilder builder;
        switch (type)
        {
            default:
                // skip
                break;
            // Marklin shows the minimum transmission interval always, and the feedback interval
            // only when feedbacks are selected.
            case MARKLIN:
                builder = createDefaultBuilder();
                builder.append(this.transmissionIntervalMinimum.getLabel());
                builder.append(this.transmissionIntervalMinimum.getComponent());
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.append(this.feedbackInterval.getLabel());
                    builder.append(this.feedbackInterval.getComponent());
                }
                break;
            // These five types share the event interval row and, while vehicles are selected, the
            // functions flag, which they store as the extended setting.
            case INTELLIBOX:
            case TWINCENTER:
            case TAMS:
            case OPEN_DCC:
            case RAPTOR:
                builder = createDefaultBuilder();
                builder.append(this.eventInterval.getLabel());
                builder.append(this.eventInterval.getComponent());
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.append(this.protocolFunctionsNew.getLabel3());
                    builder.append(this.protocolFunctionsNew.getComponent());
                }
                break;
            case MRDIRECT:
                builder = createDefaultBuilder();
                builder.append(this.eventInterval.getLabel());
                builder.append(this.eventInterval.getComponent());
                break;
            // ECOS and SYSTEMS add the switch-address flag and the reset flags under a
            // synchronization separator; the separator is appended even when neither vehicles nor
            // accessories are selected.
            case ECOS:
            case SYSTEMS:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.accessorySwitchAddress.getLabel3());
                    builder.append(this.accessorySwitchAddress.getComponent());
                }
                builder.appendSeparator(Messages.get("interface.synchronization"));
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.append(this.locomotivesReset.getLabel3());
                    builder.append(this.locomotivesReset.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.accessoriesReset.getLabel3());
                    builder.append(this.accessoriesReset.getComponent());
                }
                break;
            case CDB_PC:
                createDefaultBuilder();
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                }
                break;
            // CDB_CC always shows the channel interval; the vehicle section adds the address
            // offset and the counter.
            case CDB_CC:
                builder = createDefaultBuilder();
                builder.append(this.channelInterval.getLabel());
                builder.append(this.channelInterval.getComponent());
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                    builder.append(this.mfxCounter.getLabel());
                    builder.append(this.mfxCounter.getComponent());
                }
                break;
            case UCON_MANAGER:
                builder = createDefaultBuilder();
                builder.append(this.channelInterval.getLabel());
                builder.append(this.channelInterval.getComponent());
                break;
            case RC_LINK:
            case GOT:
            case BL_GBM16XN:
                createDefaultBuilder();
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                }
                break;
            // UCON_S88 and HSI88 lay out the same three feedback counts, and only while feedbacks
            // are selected.
            case UCON_S88:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.append(this.s88Left.getLabel());
                    builder.append(this.s88Left.getComponent());
                    builder.append(this.s88Middle.getLabel());
                    builder.append(this.s88Middle.getComponent());
                    builder.append(this.s88Right.getLabel());
                    builder.append(this.s88Right.getComponent());
                }
                break;
            case HSI88:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.append(this.s88Left.getLabel());
                    builder.append(this.s88Left.getComponent());
                    builder.append(this.s88Middle.getLabel());
                    builder.append(this.s88Middle.getComponent());
                    builder.append(this.s88Right.getLabel());
                    builder.append(this.s88Right.getComponent());
                }
                break;
            // HSI88_USB puts the device number before the three counts and shows it whatever
            // control types are selected.
            case HSI88_USB:
                builder = createDefaultBuilder();
                builder.append(this.deviceNr.getLabel());
                builder.append(this.deviceNr.getComponent());
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.append(this.s88Left.getLabel());
                    builder.append(this.s88Left.getComponent());
                    builder.append(this.s88Middle.getLabel());
                    builder.append(this.s88Middle.getComponent());
                    builder.append(this.s88Right.getLabel());
                    builder.append(this.s88Right.getComponent());
                }
                break;
            // DSI2 shares deviceNr and protocolAddressOffset with other types but maps them to its
            // own feedback properties when loading and saving.
            case DSI2:
                builder = createDefaultBuilder();
                builder.append(this.deviceNr.getLabel());
                builder.append(this.deviceNr.getComponent());
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                	builder.append(this.protocolAddressOffset.getLabel());
                	builder.append(this.protocolAddressOffset.getComponent());                
                }
                break;
            // DTC takes its builder from dtcHelper on the same panel; when accessories are not
            // selected nothing is built and the tab stays empty.
            case DTC:
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder = this.dtcHelper.createBuilder(panel, true);
                    this.dtcHelper.layoutFields(builder);
                    builder.appendSeparator();
                    builder.append(this.turntablePolarityOffset.getLabel());
                    builder.append(this.turntablePolarityOffset.getComponent());
                }
                break;
            case OC32:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.transmissionInterval.getLabel());
                    builder.append(this.transmissionInterval.getComponent());
                    builder.append(this.queueCountMax.getLabel());
                    builder.append(this.queueCountMax.getComponent());
                }
                break;
            case PM32:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.transmissionInterval.getLabel());
                    builder.append(this.transmissionInterval.getComponent());
                }
                break;
            case OM32:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.queueCountMax.getLabel());
                    builder.append(this.queueCountMax.getComponent());
                }
                break;
            case UCCI:
                // In the wide layout, nextLine after a single pair leaves the second half of the
                // row empty.
                builder = createWideBuilder();
                builder.append(this.transmissionInterval.getLabel());
                builder.append(this.transmissionInterval.getComponent());
                builder.nextLine();
                break;
            case DINAMO:
                // Most DINAMO rows end with nextLine, but the two polarity checkboxes are appended
                // without one, so they share a row and fill both halves of the wide layout.
                builder = createWideBuilder();
                builder.append(this.transmissionInterval.getLabel());
                builder.append(this.transmissionInterval.getComponent());
                builder.nextLine();
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                    builder.nextLine();
                    builder.append(this.hfiLevel.getLabel());
                    builder.append(this.hfiLevel.getComponent());
                    builder.nextLine();
                    builder.append(this.accelerationShunt.getLabel());
                    builder.append(this.accelerationShunt.getComponent());
                    builder.nextLine();
                    builder.append(this.trackPolarityInvert.getLabel3());
                    builder.append(this.trackPolarityInvert.getComponent());
                    builder.append(this.trackPolarity3Rail.getLabel3());
                    builder.append(this.trackPolarity3Rail.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.appendSeparator(ControlType.ACCESSORIES.getLabel());
                    builder.append(this.flashPeriod.getLabel());
                    builder.append(this.flashPeriod.getComponent());
                    builder.nextLine();
                }
                break;
            case LOCONET:
            case LOCONET_IP:
            case LOCONET_MC:
            case INTELLIBOX_USB:
                // The echo row is added for all four LocoNet types, but the checkbox is made
                // visible only for LOCONET_IP. Spanning 5 columns makes each flag fill the rest of
                // its wide row.
                builder = createWideBuilder();
                this.protocolEcho.setVisible(type == InterfaceType.LOCONET_IP);
                builder.append(this.protocolEcho.getLabel3());
                builder.append(this.protocolEcho.getComponent(), 5);
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.append(this.protocolFunctionsNew.getLabel3());
                    builder.append(this.protocolFunctionsNew.getComponent(), 5);
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.append(this.switchAcknowledgement.getLabel3());
                    builder.append(this.switchAcknowledgement.getComponent(), 5);
                }
                // The range start and end are appended without a span, so in the wide layout they
                // sit side by side in one row.
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.appendSeparator(Messages.get("interface.feedback.report.address"));
                    builder.append(this.rangeStart.getLabel());
                    builder.append(this.rangeStart.getComponent());
                    builder.append(this.rangeEnd.getLabel());
                    builder.append(this.rangeEnd.getComponent());
                }
                break;
            case HORNBY:
            case LENZ:
            case LENZ_IP:
            case LENZ_USB:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.locomotiveInterval.getLabel());
                    builder.append(this.locomotiveInterval.getComponent());
                    builder.append(this.protocolFunctionsNew.getLabel3());
                    builder.append(this.protocolFunctionsNew.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.appendSeparator(ControlType.ACCESSORIES.getLabel());
                    builder.append(this.accessoryOutputInvert.getLabel3());
                    builder.append(this.accessoryOutputInvert.getComponent());
                }
                break;
            case MOBASBS:
                builder = createDefaultBuilder();
                builder.append(this.protocolPrefixed.getLabel3());
                builder.append(this.protocolPrefixed.getComponent());
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.protocolStoreBack.getLabel3());
                    builder.append(this.protocolStoreBack.getComponent());
                    builder.append(this.protocolFunctionsNew.getLabel3());
                    builder.append(this.protocolFunctionsNew.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.appendSeparator(ControlType.ACCESSORIES.getLabel());
                    builder.append(this.accessoryOutputInvert.getLabel3());
                    builder.append(this.accessoryOutputInvert.getComponent());
                }
                break;
            case ROCO:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.locomotiveInterval.getLabel());
                    builder.append(this.locomotiveInterval.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.appendSeparator(ControlType.ACCESSORIES.getLabel());
                    builder.append(this.accessoryOutputInvert.getLabel3());
                    builder.append(this.accessoryOutputInvert.getComponent());
                }
                break;
            // S88_XPRESSNET_LI is the only type with three sections here: vehicles, accessories
            // and feedbacks.
            case S88_XPRESSNET_LI:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.locomotiveInterval.getLabel());
                    builder.append(this.locomotiveInterval.getComponent());
                }
                if (isTypeEnabled(ControlType.ACCESSORIES))
                {
                    builder.appendSeparator(ControlType.ACCESSORIES.getLabel());
                    builder.append(this.accessoryOffset.getLabel3());
                    builder.append(this.accessoryOffset.getComponent());
                    builder.append(this.accessoryOutputInvert.getLabel3());
                    builder.append(this.accessoryOutputInvert.getComponent());
                }
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.appendSeparator(ControlType.FEEDBACKS.getLabel());
                    builder.append(this.s88Base.getLabel());
                    builder.append(this.s88Base.getComponent());
                }
                break;
            case CS2:
                builder = createDefaultBuilder();
                builder.append(this.channelInterval.getLabel());
                builder.append(this.channelInterval.getComponent());
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator(ControlType.VEHICLES.getLabel());
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                    builder.append(this.importLocomotives.getLabel3());
                    builder.append(this.importLocomotives.getComponent());
                }
                if (isTypeEnabled(ControlType.FEEDBACKS))
                {
                    builder.appendSeparator(ControlType.FEEDBACKS.getLabel());
                    builder.append(this.s88Count.getLabel());
                    builder.append(this.s88Count.getComponent());
                    builder.append(this.feedbackInterval.getLabel());
                    builder.append(this.feedbackInterval.getComponent());
                }
                break;
            // SELECTRIX shows the extra-channel flag but not the bus rows that MUET, ZS1, RSLX and
            // ZS2 add through appendBusRows.
            case SELECTRIX:
                builder = createDefaultBuilder();
                builder.append(this.eventInterval.getLabel());
                builder.append(this.eventInterval.getComponent());
                builder.append(this.busChannelsExtra.getLabel3());
                builder.append(this.busChannelsExtra.getComponent());
                break;
            case MUET:
            case ZS1:
            case RSLX:
                builder = createDefaultBuilder();
                builder.append(this.busChannelsExtra.getLabel3());
                builder.append(this.busChannelsExtra.getComponent());
                appendBusRows(builder);
                break;
            case RMX:
                builder = createDefaultBuilder();
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                }
                break;
            case FCC:
                builder = createDefaultBuilder();
                builder.append(this.eventInterval.getLabel());
                builder.append(this.eventInterval.getComponent());
                appendBusRows(builder);
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator();
                    // fillItems runs here, before applyInterface sets the value, because
                    // applyInterface rebuilds this panel before its type switch loads the
                    // selection.
                    this.locsProtocol.fillItems(true);
                    builder.append(this.locsProtocol.getLabel2());
                    builder.append(this.locsProtocol.getCombo());
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                }
                break;
            case ZS2:
                builder = createDefaultBuilder();
                builder.append(this.busChannelsExtra.getLabel3());
                builder.append(this.busChannelsExtra.getComponent());
                appendBusRows(builder);
                if (isTypeEnabled(ControlType.VEHICLES))
                {
                    builder.appendSeparator();
                    this.locsProtocol.fillItems(false);
                    builder.append(this.locsProtocol.getLabel2());
                    builder.append(this.locsProtocol.getCombo());
                    builder.append(this.protocolAddressOffset.getLabel());
                    builder.append(this.protocolAddressOffset.getComponent());
                }
                break;
        }
        // Revalidating and repainting makes the rebuilt rows replace the old ones on screen.
        panel.validate();
        panel.repaint();
    }

    /**
     * When the serial or socket tab is the selected one, that panel's onDeactivate is called;
     * nothing happens for the general or specific tab.
     */
    void refreshSelectedTab()
    {
        final Component selected = this.tabs.getSelectedComponent();
        if (selected == this.serialPanel.getComponent())
        {
            this.serialPanel.onDeactivate();
        }
        else if (selected == this.socketPanel.getComponent())
        {
            this.socketPanel.onDeactivate();
        }
    }

    /**
     * The CARS option is enabled exactly when the given central reports hasCars.
     */
    void setCarsSetting(final Central central)
    {
        this.controlType.setItemEnabled(ControlType.CARS, central.hasCars());
    }

    /**
     * Hands the central to the selector, which filters the interface types it offers.
     */
    void setProtocolSetting(final Central central)
    {
        this.protocol.filterOptions(central);
    }

    /**
     * Switches the editor to a new DEMO connection from the model, but only when an interface is
     * shown and it is not already DEMO; with no current interface this does nothing.
     */
    public void resetToDemo()
    {
        final InterfaceType demo = InterfaceType.DEMO;
        final Connection2 current = this.currentInterface;
        if (current != null && current.getInterfaceType() != demo)
        {
            final Connection2 demoConnection = getModel().createConnection(demo);
            applyInterface(demo, demoConnection);
            // applyInterface has already stored demoConnection, so this assignment repeats that
            // value.
            this.currentInterface = demoConnection;
        }
    }

    /**
     * A null connection is shown as type DEMO with no connection: the fields keep their earlier
     * values, the accessory formats fall back to DEFAULT, and the serial and socket tabs are
     * disabled.
     */
    public void setInterface(final Connection2 connection)
    {
        applyInterface(connection != null ? connection.getInterfaceType() : InterfaceType.DEMO, connection);
    }

    /**
     * Returns the type now chosen in the selector. After a user change and before any reload, this
     * can differ from the type of currentInterface.
     */
    public InterfaceType getProtocol()
    {
        return (InterfaceType) this.protocol.getValue();
    }

    /**
     * Writes the field values into the current connection before returning it, so the caller gets
     * the edited state. It returns null when no interface has been set.
     */
    public Connection2 getInterface()
    {
        saveInterface(this.currentInterface);
        return this.currentInterface;
    }

    public String getDescription()
    {
        return this.description.getText();
    }

    public void setDescription(final String text)
    {
        this.description.setText(text);
    }

    /**
     * Replaces the shown connection with a new one that the model creates for the selected type,
     * loads its values into the fields, and then notifies the listener. The fields reflect the new
     * connection, not the previous edits.
     */
    void reloadFromBus()
    {
        final InterfaceType type = getProtocol();
        applyInterface(type, getModel().createConnection(type));
        notifyChanged();
    }

    void notifyChangedOnly()
    {
        notifyChanged();
    }

    /**
     * Returns an empty string when no interface is set. Otherwise it returns the typed
     * description, or the interface type's description when the text is empty.
     */
    public String getInterfaceName()
    {
        if (this.currentInterface == null)
        {
            return "";
        }
        final String text = getDescription();
        return text.length() > 0 ? text : this.currentInterface.getInterfaceType().getDescription();
    }

    /**
     * Loads a connection of the given type into every field, rebuilds both variable tabs, sets the
     * transport tabs, and stores the connection as current. The type switch casts the connection
     * to the class each type expects, so the type and the connection's class must match.
     */
    private void applyInterface(final InterfaceType type, final Connection2 connection)
    {
        // Events stay suspended while the fields are filled from the connection, so that the field
        // listeners (reload, refresh, range fixing) do not fire for values that come from the
        // model rather than from the user; resume at the end must always pair with this
        // call.
        suspend();
        this.protocol.setValue(type);
        // Visibility is set before the selection, so only the control types this interface type
        // offers can be seen.
        this.controlType.setVisibleValues(type.getControlTypes());
        // With a null connection, the description, control-type selection and general fields keep
        // whatever values they held before.
        if (connection != null)
        {
            this.description.setText(connection.getDescription());
            this.controlType.setSelectedValues(connection.getControlTypes());
            this.accessoryProtocol.setItemsSelectingValue(type.getProtocols(), connection.getAccessoryProtocol());
            this.switchingTime.setValue(connection.getSwitchTime());
            this.accessoriesInit.setSelected(connection.isEnabled());
            this.feedbackDelayOn.setValue(connection.getFeedbackOnDelay());
            this.feedbackDelayOff.setValue(connection.getFeedbackOffDelay());
        }
        // Both rebuilds run after the control-type selection has been loaded, so the rows match
        // the connection. The specific rebuild also runs before the type switch, so locsProtocol's
        // items are filled before its value is set.
        rebuildAccessoryPanel(connection);
        rebuildSpecificPanel(type);
        // Serial connections enable only the serial tab, and a selection sitting on the socket tab
        // moves to the serial tab so a disabled tab is never left selected.
        if (connection instanceof SerialConnection)
        {
            final SerialConnection serial = (SerialConnection) connection;
            this.serialPanel.setPortSettings(serial.getSerialConfig());
            this.serialPanel.setEnabledSettings(serial.getOptions());
            this.tabs.setEnabledAt(TAB_SERIAL, true);
            this.tabs.setEnabledAt(TAB_SOCKET, false);
            if (this.tabs.getSelectedIndex() == TAB_SOCKET)
            {
                this.tabs.setSelectedIndex(TAB_SERIAL);
            }
        }
        else if (connection instanceof SocketConnection)
        {
            // Socket connections enable only the socket tab, clear its network choice, and move a
            // selection away from the serial tab.
            final SocketConnection socket = (SocketConnection) connection;
            this.socketPanel.setHostValue(socket.getControlTypesField());
            this.socketPanel.setNetworkSelected(false);
            this.socketPanel.setPort(socket.getPort());
            this.socketPanel.setTimeout(socket.getTimeout());
            this.tabs.setEnabledAt(TAB_SERIAL, false);
            this.tabs.setEnabledAt(TAB_SOCKET, true);
            if (this.tabs.getSelectedIndex() == TAB_SERIAL)
            {
                this.tabs.setSelectedIndex(TAB_SOCKET);
            }
        }
        else if (connection instanceof NetworkController)
        {
            // Network controllers also use the socket tab, with the host read from the controller.
            final NetworkController network = (NetworkController) connection;
            // A network controller goes out on no chosen network interface, so the choice is
            // cleared.
            this.socketPanel.setProtocol(null);
            this.socketPanel.setNetworkSelected(false);
            this.socketPanel.setHostValue(network.getHost());
            this.socketPanel.setPort(network.getPort());
            this.socketPanel.setTimeout(network.getTimeout());
            this.tabs.setEnabledAt(TAB_SERIAL, false);
            this.tabs.setEnabledAt(TAB_SOCKET, true);
            if (this.tabs.getSelectedIndex() == TAB_SERIAL)
            {
                this.tabs.setSelectedIndex(TAB_SOCKET);
            }
        }
        else if (connection instanceof UdpConnection)
        {
            // UDP connections are the only case that marks the network as selected and passes a
            // network interface to the socket panel.
            final UdpConnection udp = (UdpConnection) connection;
            this.socketPanel.setProtocol(udp.getNetworkInterface());
            this.socketPanel.setHostValue(udp.getControlTypesField());
            this.socketPanel.setNetworkSelected(true);
            this.socketPanel.setPort(udp.getPort());
            this.socketPanel.setTimeout(udp.getTimeout());
            this.tabs.setEnabledAt(TAB_SERIAL, false);
            this.tabs.setEnabledAt(TAB_SOCKET, true);
            if (this.tabs.getSelectedIndex() == TAB_SERIAL)
            {
                this.tabs.setSelectedIndex(TAB_SOCKET);
            }
        }
        else
        {
            this.serialPanel.setEnabledSettings(EnumSet.noneOf(PortSetting.class));
            this.tabs.setEnabledAt(TAB_SERIAL, false);
            this.tabs.setEnabledAt(TAB_SOCKET, false);
            this.tabs.setSelectedIndex(TAB_GENERAL);
        }
        // Loads the type-specific fields. Casting null succeeds, so only a branch that reads from
        // the connection needs it to be non-null; a connection of the wrong class makes the cast
        // throw ClassCastException.
        switch (type)
        {
            default:
                // skip
                break;
            case CDB_PC:
                final CanPcDevice cdbPc = (CanPcDevice) connection;
                break;
            case CDB_CC:
                final CanControlDevice cdbCc = (CanControlDevice) connection;
                this.channelInterval.setValue(cdbCc.getChannelInterval());
                this.protocolAddressOffset.setValue(cdbCc.getLongAddressOffset());
                this.mfxCounter.setValue(cdbCc.getMfxCounter());
                break;
            case UCON_MANAGER:
                final UconManager ucon = (UconManager) connection;
                this.channelInterval.setValue(ucon.getChannelInterval());
                break;
            case RC_LINK:
                final RcLinkConnection rcLink = (RcLinkConnection) connection;
                break;
            case GOT:
                final FeedbackProtocol got = (FeedbackProtocol) connection;
                break;
            case UCON_S88:
                // The UCON_S88 state goes through setS88Values, which falls back to the defaults
                // when the state is null.
                this.setS88Values(((FeedbackModule) connection).getState());
                break;
            case BL_GBM16XN:
                final Gbm16xnFeedback gbm = (Gbm16xnFeedback) connection;
                break;
            case HSI88:
                // HSI88 and HSI88_USB read their three counts from getS88Modules through the same
                // helper.
                this.setS88Values(((Hsi88Controller) connection).getS88Modules());
                break;
            case HSI88_USB:
                final Hsi88UsbController usb = (Hsi88UsbController) connection;
                this.deviceNr.setValue(usb.getDeviceNumber());
                this.setS88Values(usb.getS88Modules());
                break;
            case S88_XPRESSNET_LI:
                final S88Interface s88 = (S88Interface) connection;
                this.locomotiveInterval.setValue(s88.getLocomotiveInterval());
                this.accessoryOffset.setChecked(s88.isUseHighSpeed());
                this.accessoryOutputInvert.setChecked(s88.isInvertAccessoryOutput());
                this.s88Base.setValue(s88.getBitsPerModule());
                break;
            case ROCO:
                final RocoInterface roco = (RocoInterface) connection;
                this.locomotiveInterval.setValue(roco.getLocomotiveInterval());
                this.accessoryOutputInvert.setChecked(roco.isInvertAccessoryOutput());
                break;
            case DTC:
                final DtcDevice dtc = (DtcDevice) connection;
                this.dtcHelper.setSettings(dtc.getSettings());
                // The +1 here pairs with the -1 in saveInterface; a stored offset of 47 appears as
                // 48, the chooser's upper bound.
                this.turntablePolarityOffset.setValue(dtc.getPolarityOffset() + 1);
                break;
            case MRDIRECT:
                final ProtocolInterface direct = (ProtocolInterface) connection;
                this.eventInterval.setValue(direct.getEventInterval());
                break;
            case OC32:
                final Oc32Device oc32 = (Oc32Device) connection;
                this.transmissionInterval.setValue(oc32.getPort());
                this.queueCountMax.setValue(oc32.getBaudRate());
                break;
            case PM32:
                final Pm32Device pm32 = (Pm32Device) connection;
                this.transmissionInterval.setValue(pm32.getPort());
                break;
            case OM32:
                final Om32Device om32 = (Om32Device) connection;
                this.queueCountMax.setValue(om32.getQueueCountMax());
                break;
            case UCCI:
                final MccDevice ucci = (MccDevice) connection;
                this.transmissionInterval.setValue(ucci.getTransmissionInterval());
                break;
            case MARKLIN:
                final MarklinController marklin = (MarklinController) connection;
                this.transmissionIntervalMinimum.setValue(marklin.getTransmissionInterval());
                this.feedbackInterval.setValue(marklin.getFeedbackInterval());
                break;
            case MUET:
            case RSLX:
            case ZS1:
                // The extra-channel flag is set first, then setBusValues derives busExtra from the
                // two addresses and updates which bus choosers are enabled.
                final FeedbackSettings settings = (FeedbackSettings) connection;
                this.busChannelsExtra.setChecked(settings.isExtraChannels());
                this.setBusValues(settings.getFirstAddress(), settings.getSecondAddress());
                break;
            case LENZ:
            case LENZ_IP:
            case LENZ_USB:
            case HORNBY:
                final ExtendedSettings ek = (ExtendedSettings) connection;
                this.protocolFunctionsNew.setChecked(ek.isNewFunctions());
                this.locomotiveInterval.setValue(ek.getLocomotiveInterval());
                this.accessoryOutputInvert.setChecked(ek.isInvertAccessoryOutput());
                break;
            case MOBASBS:
                final MobaSbsInterface sbs = (MobaSbsInterface) connection;
                this.protocolPrefixed.setChecked(sbs.isEnabledOnStart());
                this.protocolStoreBack.setChecked(sbs.isSendCabinFlags());
                this.protocolFunctionsNew.setChecked(sbs.isNewFunctions());
                this.accessoryOutputInvert.setChecked(sbs.isInvertAccessoryOutput());
                break;
            case LOCONET:
            case LOCONET_IP:
            case LOCONET_MC:
            case INTELLIBOX_USB:
                final LocoNetBaseConnection loconet = (LocoNetBaseConnection) connection;
                // The range values are written to the two choosers one after the other; whether
                // their listeners react is governed by the suspend call at the start of this
                // method.
                final AddressRange range = loconet.getReportAddresses();
                this.protocolEcho.setChecked(loconet.isRequestEcho());
                this.protocolFunctionsNew.setChecked(loconet.isNewFunctions());
                this.switchAcknowledgement.setChecked(loconet.isAcknowledgeSwitches());
                this.rangeStart.setValue(range.getStart());
                this.rangeEnd.setValue(range.getEnd());
                break;
            case INTELLIBOX:
            case TWINCENTER:
            case TAMS:
            case OPEN_DCC:
            case RAPTOR:
                final ProtocolInterface protocolInterface = (ProtocolInterface) connection;
                this.eventInterval.setValue(protocolInterface.getEventInterval());
                this.protocolFunctionsNew.setChecked(protocolInterface.isExtended());
                break;
            case CS2:
                final Cs2Connector cs2 = (Cs2Connector) connection;
                this.channelInterval.setValue(cs2.getPollInterval());
                this.protocolAddressOffset.setValue(cs2.getPacketSize());
                this.importLocomotives.setChecked(cs2.isOptionEnabled());
                this.s88Count.setValue(cs2.getRetryDelay());
                this.feedbackInterval.setValue(cs2.getRetryCount());
                break;
            case ECOS:
            case SYSTEMS:
                final EcosController ecosInterface = (EcosController) connection;
                this.accessorySwitchAddress.setChecked(ecosInterface.isSwitchAccessoriesOnAddress());
                this.locomotivesReset.setChecked(ecosInterface.isResetLocomotives());
                this.accessoriesReset.setChecked(ecosInterface.isResetAccessories());
                // Recomputed after loading, so accessoriesReset's enabled state matches the loaded
                // switch-address flag.
                updateSyncState();
                break;
            case SELECTRIX:
                final SelectrixController selectrix = (SelectrixController) connection;
                this.eventInterval.setValue(selectrix.getDelay());
                this.busChannelsExtra.setChecked(selectrix.isExtraChannels());
                break;
            case FCC:
                final LocController loc = (LocController) connection;
                this.eventInterval.setValue(loc.getSpeedLimit());
                // FCC reuses the bus choosers, and setBusValues checks busExtra when either value
                // is above 0.
                this.setBusValues(loc.getSpeedOffset(), loc.getFunctionMode());
                this.locsProtocol.setValue(loc.getPortAddresses());
                this.protocolAddressOffset.setValue(loc.getMaxFunction());
                break;
            case ZS2:
                final Sx2Factory sx2 = (Sx2Factory) connection;
                this.busChannelsExtra.setChecked(sx2.isExtraChannels());
                // ZS2 loads the same bus rows as MUET, ZS1 and RSLX, and adds a protocol list and
                // a second numeric setting.
                this.setBusValues(sx2.getFirstAddress(), sx2.getSecondAddress());
                this.locsProtocol.setValue(sx2.getProtocols());
                this.protocolAddressOffset.setValue(sx2.getDecoderFlags());
                break;
            case DSI2:
                final Dsi2Connection dsi2 = (Dsi2Connection) connection;
                this.deviceNr.setValue(dsi2.getFeedbackBase());
                this.protocolAddressOffset.setValue(dsi2.getFeedbackRange());
                break;
            case RMX:
                final RmxConnection2 rmx = (RmxConnection2) connection;
                this.protocolAddressOffset.setValue(rmx.getSpeedSteps());
                break;
            case DINAMO:
                final DinamoDevice dinamo = (DinamoDevice) connection;
                this.transmissionInterval.setValue(dinamo.getTransmissionInterval());
                this.protocolAddressOffset.setValue(dinamo.getLongAddressOffset());
                this.hfiLevel.setValue(dinamo.getHfiLevel());
                this.flashPeriod.setValue(dinamo.getFlashPeriod());
                this.accelerationShunt.setValue(dinamo.getAcceleration());
                this.trackPolarityInvert.setChecked(dinamo.isTrackPolarityInvert());
                this.trackPolarity3Rail.setChecked(dinamo.isTrackPolarity3Rail());
                break;
        }
        // The connection becomes current only after all of its values are loaded, just before
        // events resume.
        this.currentInterface = connection;
        resume();
    }

    /**
     * Copies the three counts from a FeedbackCount, or resets all three choosers to their defaults
     * when it is null, so no values from a previous connection remain.
     */
    private void setS88Values(final FeedbackCount feedback)
    {
        if (feedback != null)
        {
            this.s88Left.setValue(feedback.getLeft());
            this.s88Middle.setValue(feedback.getMiddle());
            this.s88Right.setValue(feedback.getRight());
        }
        else
        {
            this.s88Left.resetToDefault();
            this.s88Middle.resetToDefault();
            this.s88Right.resetToDefault();
        }
    }

    /**
     * Writes the field values onto the given connection, doing nothing for null. The general
     * fields are always written, even when their rows were hidden because a control type was not
     * selected.
     */
    public void saveInterface(final Connection2 connection)
    {
        if (connection == null)
        {
            return;
        }
        connection.setDescription(this.description.getText());
        connection.setControlTypes(this.controlType.getSelectedValues());
        connection.setAccessoryProtocol((DecoderProtocol) this.accessoryProtocol.getValue());
        connection.setSwitchTime(this.switchingTime.getValue());
        connection.setEnabled(this.accessoriesInit.isSelected());
        connection.setFeedbackOnDelay(this.feedbackDelayOn.getValue());
        connection.setFeedbackOffDelay(this.feedbackDelayOff.getValue());
        // Chooses the transport settings by the connection's class, in the same order as
        // applyInterface; a connection of none of these classes gets no transport settings.
        if (connection instanceof SerialConnection)
        {
            ((SerialConnection) connection).setSerialConfig(this.serialPanel.getPortSettings());
        }
        else if (connection instanceof SocketConnection)
        {
            ((SocketConnection) connection).configure(this.socketPanel.getHostValue(), this.socketPanel.getPort(),
                this.socketPanel.getTimeout());
        }
        else if (connection instanceof NetworkController)
        {
            // The host, timeout and port come from the socket panel.
            final NetworkController network = (NetworkController) connection;
            // The retries are not edited in this panel, so the connection's own value is passed
            // back unchanged.
            network.setConnection(this.socketPanel.getHostValue(), this.socketPanel.getTimeout(), network.getRetries(),
                this.socketPanel.getPort());
        }
        else if (connection instanceof UdpConnection)
        {
            ((UdpConnection) connection).configure(this.socketPanel.getHostValue(), this.socketPanel.getProtocol(),
                this.socketPanel.getPort(), this.socketPanel.getTimeout());
        }
        // Dispatches on the connection's own type, not the selector, so the fields are mapped as
        // that connection expects even after the user has picked a different type.
        switch (connection.getInterfaceType())
        {
            default:
                // skip
                break;
            case CDB_PC:
                final CanPcDevice cdbPc = (CanPcDevice) connection;
                break;
            case CDB_CC:
                final CanControlDevice cdbCc = (CanControlDevice) connection;
                cdbCc.setChannelInterval(this.channelInterval.getValue());
                cdbCc.setLongAddressOffset(this.protocolAddressOffset.getValue());
                cdbCc.setMfxCounter(this.mfxCounter.getValue());
                break;
            case UCON_MANAGER:
                final UconManager ucon = (UconManager) connection;
                ucon.setChannelInterval(this.channelInterval.getValue());
                break;
            case RC_LINK:
                final RcLinkConnection rcLink = (RcLinkConnection) connection;
                break;
            case GOT:
                final FeedbackProtocol got = (FeedbackProtocol) connection;
                break;
            case UCON_S88:
                ((FeedbackModule) connection).setState(new FeedbackCount(this.s88Left.getValue(), this.s88Middle.getValue(),
                    this.s88Right.getValue()));
                break;
            case BL_GBM16XN:
                final Gbm16xnFeedback gbm = (Gbm16xnFeedback) connection;
                break;
            case HSI88:
                ((Hsi88Controller) connection).setFeedback(new FeedbackCount(this.s88Left.getValue(), this.s88Middle.getValue(),
                    this.s88Right.getValue()));
                break;
            case HSI88_USB:
                final Hsi88UsbController usb = (Hsi88UsbController) connection;
                final FeedbackCount feedback = new FeedbackCount(this.s88Left.getValue(), this.s88Middle.getValue(), this.s88Right
                    .getValue());
                usb.setDeviceIndex(this.deviceNr.getValue());
                usb.setFeedback(feedback);
                break;
            case S88_XPRESSNET_LI:
                final S88Interface s88 = (S88Interface) connection;
                s88.setInterval(this.locomotiveInterval.getValue());
                s88.setUseHighSpeed(this.accessoryOffset.isChecked());
                s88.setInvertAccessoryOutput(this.accessoryOutputInvert.isChecked());
                s88.setBitsPerModule(this.s88Base.getValue());
                break;
            case ROCO:
                final RocoInterface roco = (RocoInterface) connection;
                roco.setInterval(this.locomotiveInterval.getValue());
                roco.setInvertAccessoryOutput(this.accessoryOutputInvert.isChecked());
                break;
            case DTC:
                final DtcDevice dtc = (DtcDevice) connection;
                dtc.setSettings(this.dtcHelper.getSettings());
                // Subtracting 1 undoes the display shift made when loading; a shown value of 1 is
                // stored as 0.
                dtc.setPolarityOffset(this.turntablePolarityOffset.getValue() - 1);
                break;
            case MRDIRECT:
                final ProtocolInterface direct = (ProtocolInterface) connection;
                direct.setInterval(this.eventInterval.getValue());
                break;
            case OC32:
                final Oc32Device oc32 = (Oc32Device) connection;
                oc32.setPort(this.transmissionInterval.getValue());
                oc32.setBaudRate(this.queueCountMax.getValue());
                break;
            case PM32:
                final Pm32Device pm32 = (Pm32Device) connection;
                pm32.setPort(this.transmissionInterval.getValue());
                break;
            case OM32:
                final Om32Device om32 = (Om32Device) connection;
                om32.setQueueCountMax(this.queueCountMax.getValue());
                break;
            case UCCI:
                final MccDevice ucci = (MccDevice) connection;
                ucci.setTransmissionInterval(this.transmissionInterval.getValue());
                break;
            case MARKLIN:
                final MarklinController marklin = (MarklinController) connection;
                marklin.setTransmissionInterval(this.transmissionIntervalMinimum.getValue());
                marklin.setFeedbackInterval(this.feedbackInterval.getValue());
                break;
            case MUET:
            case RSLX:
            case ZS1:
                final FeedbackSettings settings = (FeedbackSettings) connection;
                settings.setExtraChannels(this.busChannelsExtra.isChecked());
                // limitedBusValue writes 0 for both addresses while busExtra is unchecked, and
                // caps them at 1 otherwise.
                settings.setFirstAddress(this.limitedBusValue(this.busAccessory));
                settings.setSecondAddress(this.limitedBusValue(this.busFeedback));
                break;
            case LENZ:
            case LENZ_IP:
            case LENZ_USB:
            case HORNBY:
                final ExtendedSettings ek = (ExtendedSettings) connection;
                ek.setNewFunctions(this.protocolFunctionsNew.isChecked());
                ek.setInterval(this.locomotiveInterval.getValue());
                ek.setInvertAccessoryOutput(this.accessoryOutputInvert.isChecked());
                break;
            case MOBASBS:
                final MobaSbsInterface sbs = (MobaSbsInterface) connection;
                sbs.setEnabledOnStart(this.protocolPrefixed.isChecked());
                sbs.setSendCabinFlags(this.protocolStoreBack.isChecked());
                sbs.setNewFunctions(this.protocolFunctionsNew.isChecked());
                sbs.setInvertAccessoryOutput(this.accessoryOutputInvert.isChecked());
                break;
            case LOCONET:
            case LOCONET_IP:
            case LOCONET_MC:
            case INTELLIBOX_USB:
                final LocoNetBaseConnection loconet = (LocoNetBaseConnection) connection;
                loconet.setRequestEcho(this.protocolEcho.isChecked());
                loconet.setNewFunctions(this.protocolFunctionsNew.isChecked());
                loconet.setAcknowledgeSwitches(this.switchAcknowledgement.isChecked());
                // The two choosers become one AddressRange; adjustRangeEnds is what keeps start at
                // or below end for it.
                loconet.setReportAddresses(AddressRange.of(this.rangeStart.getValue(), this.rangeEnd.getValue()));
                break;
            case INTELLIBOX:
            case TWINCENTER:
            case TAMS:
            case OPEN_DCC:
            case RAPTOR:
                final ProtocolInterface protocolInterface = (ProtocolInterface) connection;
                protocolInterface.setInterval(this.eventInterval.getValue());
                protocolInterface.setExtended(this.protocolFunctionsNew.isChecked());
                break;
            case CS2:
                final Cs2Connector cs2 = (Cs2Connector) connection;
                cs2.setPollInterval(this.channelInterval.getValue());
                cs2.setPacketSize(this.protocolAddressOffset.getValue());
                cs2.setOptionEnabled(this.importLocomotives.isChecked());
                cs2.setRetryDelay(this.s88Count.getValue());
                cs2.setRetryCount(this.feedbackInterval.getValue());
                break;
            case ECOS:
            case SYSTEMS:
                final EcosController ecosInterface = (EcosController) connection;
                ecosInterface.setSwitchAccessoriesOnAddress(this.accessorySwitchAddress.isChecked());
                ecosInterface.setResetLocomotives(this.locomotivesReset.isChecked());
                ecosInterface.setResetAccessories(this.accessoriesReset.isChecked());
                break;
            case SELECTRIX:
                final SelectrixController selectrix = (SelectrixController) connection;
                selectrix.setDelay(this.eventInterval.getValue());
                selectrix.setExtraChannels(this.busChannelsExtra.isChecked());
                break;
            case FCC:
                final LocController loc = (LocController) connection;
                loc.setSpeedLimit(this.eventInterval.getValue());
                loc.setSpeedOffset(this.limitedBusValue(this.busAccessory));
                loc.setFunctionMode(this.limitedBusValue(this.busFeedback));
                // The value of locsProtocol is passed on as a raw Collection, unchecked, so its
                // element type is not verified here.
                loc.setPortAddresses((Collection) this.locsProtocol.getValue());
                loc.setMaxFunction(this.protocolAddressOffset.getValue());
                break;
            case ZS2:
                final Sx2Factory sx2 = (Sx2Factory) connection;
                sx2.setExtraChannels(this.busChannelsExtra.isChecked());
                sx2.setFirstAddress(this.limitedBusValue(this.busAccessory));
                sx2.setSecondAddress(this.limitedBusValue(this.busFeedback));
                sx2.setProtocols((Collection) this.locsProtocol.getValue());
                sx2.setDecoderFlags(this.protocolAddressOffset.getValue());
                break;
            case DSI2:
                final Dsi2Connection dsi2 = (Dsi2Connection) connection;
                dsi2.setFeedbackBase(this.deviceNr.getValue());
                dsi2.setFeedbackRange(this.protocolAddressOffset.getValue());
                break;
            case RMX:
                final RmxConnection2 rmx = (RmxConnection2) connection;
                rmx.setSpeedSteps(this.protocolAddressOffset.getValue());
                break;
            case DINAMO:
                final DinamoDevice dinamo = (DinamoDevice) connection;
                dinamo.setTransmissionInterval(this.transmissionInterval.getValue());
                dinamo.setLongAddressOffset(this.protocolAddressOffset.getValue());
                dinamo.setHfiLevel(this.hfiLevel.getValue());
                dinamo.setFlashPeriod(this.flashPeriod.getValue());
                dinamo.setAcceleration(this.accelerationShunt.getValue());
                dinamo.setTrackPolarityInvert(this.trackPolarityInvert.isChecked());
                dinamo.setTrackPolarity3Rail(this.trackPolarity3Rail.isChecked());
                break;
        }
    }

    /**
     * Restores the selected tab from the stored view state.
     */
    public void restoreViewState(final ConfigElement element)
    {
        ViewState.restoreTab(this.tabs, element);
    }

    public void saveViewState(final ConfigElement element)
    {
        // Rejects a null element before the selected tab is saved; restoreViewState makes no such
        // check.
        Preconditions.checkNotNull("node", element);
        ViewState.saveTab(this.tabs, element);
    }
}
