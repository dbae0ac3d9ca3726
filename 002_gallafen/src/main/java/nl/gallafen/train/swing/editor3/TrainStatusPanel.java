/*
 * Shows one control interface as a single row: a title label, a progress bar and a state label.
 * The constructor attaches a TrainStatusListener to the interface to keep the row current, and
 * dispose removes it. The title shows the interface's short name, with a tooltip of its
 * description, type initials and group name, and its clicks open an info or a message bubble. The
 * state label shows the icon and tooltip for the interface's current action, and a double click
 * moves the interface to its next action. Property changes either rebuild the title or only switch
 * its greyed look. A details balloon appears below the title while the device data is non-empty.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import nl.gallafen.swing.Balloon;
import nl.gallafen.swing.Balloons;
import nl.gallafen.swing.MouseEvents;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icons.Icons;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.swing.InfoWindow;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.common.Platform;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Progress;
import nl.gallafen.util.TextBuilder;

/**
 * Panel displaying an interface's state.
 */
public final class TrainStatusPanel extends BasePanel {

    /**
     * Every state icon is small; only the info icon on the title is tiny.
     */
    private static final IconSize iconSize = IconSize.SMALL;
    private static final Icon onlineIcon = Icons.get("online", iconSize);
    private static final Icon offlineIcon = Icons.get("offline", iconSize);
    private static final Icon goIcon = Icons.get("go", iconSize);
    private static final Icon stopIcon = Icons.get("stop", iconSize);
    private static final Icon programIcon = Icons.get("program", iconSize);
    private static final Icon unknownIcon = Icons.get("yellow_ball", iconSize);
    private static final Icon infoIcon = Icons.get("info", IconSize.TINY);

    private static final String connectText = Messages.get("main.action.control.connect");
    private static final String offlineText = Messages.get("main.action.control.offline");
    private static final String goText = Messages.get("main.action.control.go");
    private static final String stopText = Messages.get("main.action.control.stop");
    private static final String programText = Messages.get("main.action.control.program");
    /**
     * Starts the message bubble's title, followed by the interface description.
     */
    private static final String logMessagesPrefix = Messages.get("interface.log.messages")+" : ";

    // controls
    private final JLabel titleLabel = new JLabel();
    private final JLabel stateLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();

    /** The parent frame. */
    private final MainFrame context;
    /** The managed interface. */
    private final ControlInterface controlInterface;
    /** The slot index; used to offset the details balloon. */
    private final int slot;
    /** The listener to attach to the interface. */
    private final InterfaceListener listener;
    /** The bubble showing interface information. */
    private final InfoWindow nameBubble;
    /** The bubble showing interface messages. */
    private final InfoWindow messageBubble;

    /** The details balloon. */
    private Balloon tooltip;
    /**
     * Both flags are set in updateFromVehicle. hasDetails is true when the device data has nodes,
     * and gates the name bubble and the info icon. canShowMessages is true when the definition has
     * a message log, and gates the message bubble.
     */
    private boolean hasDetails;
    private boolean canShowMessages;

    /**
     * Constructor.
     * @param context the parent frame
     * @param controlInterface the interface to manage
     * @param slot the slot the state panel is displayed on
     */
    public TrainStatusPanel(MainFrame context, ControlInterface controlInterface, int slot, String idPrefix) {
        this.context = context;

        this.controlInterface = controlInterface;
        this.slot = slot;

        final String title = DescriptionFormatter.describe(controlInterface);

        // Each bubble builds its content through the given callback; the two ids differ only in
        // their suffix after idPrefix.
        this.nameBubble = new InfoWindow(context, title, idPrefix+".info",
            (Consumer<InfoWindow>) panel -> panel.setContent(NodeListPanel.createFor(controlInterface)));

        this.messageBubble = new InfoWindow(context, logMessagesPrefix+title, idPrefix+".messages",
            (Consumer<InfoWindow>) panel -> panel.setContent(RouteControlPanel.create(controlInterface).getComponent()));

        // Made before setupComponents, which attaches it to the interface.
        this.listener = new TrainStatusListener(this);

        // setupComponents fills the labels from the interface before buildLayout places them in
        // the form.
        setupComponents();
        buildLayout();
    }

    private void setupComponents() {

        // Placeholder text that sets the label height the bar is measured from; updateFromVehicle,
        // later in this method, replaces it with the short name.
        titleLabel.setText("Intf.X");
        stateLabel.setIcon(unknownIcon);

        final Dimension preferredSize = titleLabel.getPreferredSize();
        if (!Platform.current().getOsType().isMac()) {
            // Outside macOS the bar is two thirds of the label height, e.g. 18 becomes 12.
            preferredSize.height = preferredSize.height * 2 / 3;
        }

        progressBar.setPreferredSize(preferredSize);
        progressBar.setVisible(false);

        // Attached here and removed in dispose; until then, the listener's events redraw this
        // panel.
        controlInterface.addListener(listener);
        updateFromVehicle(controlInterface);
        setEnabledLook(controlInterface.isActive());
        updateStatusIcon();

        // The context menu reaches the interface through getVehicle and opens from either label.
        final TrainMenuPanel contextMenu = new TrainMenuPanel(context, getRootComponent(), this::getVehicle);
        contextMenu.install();
        final MouseHandler popupMouseListener = contextMenu.getMouseHandler();
        titleLabel.addMouseListener(popupMouseListener);
        stateLabel.addMouseListener(popupMouseListener);
    }

    /**
     * Cleans up resources before disposing this panel.
     */
    public void dispose() {
        messageBubble.dispose();
        nameBubble.dispose();
        // Detaching the listener stops the interface calling back into this disposed panel.
        controlInterface.removeListener(listener);
    }

    /**
     * Adds the mouse handlers and column labels.
     */
    public void buildLayout() {
        // Five columns: title, gap, progress bar, gap, state label, all on one row.
        FormBuilder builder = FormBuilder.create("left:default, 2dlu, center:default, 2dlu, center:default", getContentPanel());
        builder.singleRow();
        builder.add(titleLabel);

        builder.add(progressBar);
        builder.add(stateLabel);
        // Alt-click toggles the active state before the click count is checked. Otherwise a double
        // click opens the name bubble, and a primary single click opens the message bubble unless
        // the frame's mode is locked.
        titleLabel.addMouseListener(new ClickListener((Consumer<MouseEvent>) event -> {
            if (event.isAltDown()) {
                toggleActive();
            } else if (event.getClickCount() == 2) {
                showNameBubble();
            } else if (MouseEvents.isPrimaryClick(event) && !context.getMode().isLocked()) {
                showMessageBubble();
            }
        }));

        // Shift-click always takes the interface offline; without shift, a double click moves it
        // to its next action.
        stateLabel.addMouseListener(new ClickListener((Consumer<MouseEvent>) event -> {
            if (event.isShiftDown()) {
                goOffline();
            } else if (event.getClickCount() == 2) {
                handleStateClick();
            }
        }));
    }

    private void showNameBubble() {
        // Without device data nodes, a double click on the title does nothing.
        if(hasDetails) {
            nameBubble.showWindow();
        }
    }

    private void showMessageBubble() {
        if (canShowMessages) {
            messageBubble.showWindow();
        }
    }

    /**
     * Connects the interface.
     */
    private void connect() {
        TrainUtils.connect(controlInterface);
    }

    /**
     * Puts the interface offline.
     */
    private void goOffline() {
        TrainUtils.disconnect(controlInterface);
    }

    private void handleStateClick() {
        // Acts on the state that follows the current one; connect and offline go through
        // TrainUtils, other states are set directly.
        final ControlAction contextState = controlInterface.getConfig().next();
        // GO, STOP, PROGRAM and any other action all fall through to setConfig.
        switch(contextState) {
            case CONNECT:
                connect();
                break;
            case OFFLINE:
                goOffline();
                break;
            case GO:
            case STOP:
            case PROGRAM:
            default:
                controlInterface.setConfig(contextState);
        }
    }

    /**
     * Toggles the active state if the interface is connected.
     */
    void toggleActive() {
        // Only toggles when the interface is connected; otherwise the click is
        // ignored.
        if (controlInterface.isConnected()) {
            controlInterface.toggleActive();
        }
    }

    public ControlInterface getVehicle() {
        return controlInterface;
    }

    void updateProgress(Progress progress) {
        // A valid progress shows the bar at its percent with its message as the tooltip, e.g. 40
        // fills the bar to 40; an invalid one hides the bar.
        if(progress.isValid()) {
            progressBar.setValue(progress.getPercent());
            progressBar.setToolTipText(progress.getMessage());
            progressBar.setVisible(true);
        } else {
            progressBar.setVisible(false);
        }
    }

    void updateStatusIcon() {
        String text;
        Icon icon;

        // Maps the current action to a tooltip text and an icon. UNKNOWN reuses the connect text
        // with the unknown icon, and any other action shows its enum name. The label text itself
        // comes from getStateText, not from this mapping.
        final ControlAction contextState = controlInterface.getConfig();

        switch (contextState) {
            case CONNECT:
                text = connectText;
                icon = onlineIcon;
                break;
            case OFFLINE:
                text = offlineText;
                icon = offlineIcon;
                break;
            case GO:
                text = goText;
                icon = goIcon;
                break;
            case STOP:
                text = stopText;
                icon = stopIcon;
                break;
            case PROGRAM:
                text = programText;
                icon = programIcon;
                break;
            case UNKNOWN:
                text = connectText;
                icon = unknownIcon;
                break;
            default:
                text = contextState.name();
                icon = unknownIcon;
        }

        stateLabel.setText(controlInterface.getStateText());
        stateLabel.setToolTipText(text);
        stateLabel.setIcon(icon);
    }

    /**
     * Updates the tooltips and icon after getting or losing interface info.
     */
    void updateFromVehicle(ControlInterface train) {
        // Builds the title tooltip: the bold description, then the type initials in brackets, e.g.
        // VEHICLES and ACCESSORIES give " [VA]". A comma and the group name follow when the device
        // data is non-empty and its name is non-empty.
        final String description = DescriptionFormatter.describe(train);
        final FlagSet typeFlags = train.getControlTypes();
        final NodeGroup routeGrouping = train.getDeviceData();

        final StringBuilder typeList = new StringBuilder();
        typeList.append(" [");
        typeFlags.forEach((Consumer<ControlType>)(t -> typeList.append(t.name().charAt(0))));
        typeList.append("]");

        if(!routeGrouping.isEmpty()) {
            String groupName = routeGrouping.getName();
            if(!groupName.isEmpty()) {
                typeList.append(", ");
                typeList.append(groupName);
            }
        }

        final TextBuilder fullDescription = TextBuilder.create().bold(description).append(typeList);

        // Determine mouseover availability.
        hasDetails = !routeGrouping.getNodes().isEmpty();
        // Enables the message bubble only for definitions that keep a message log.
        canShowMessages = train.getDefinition().hasMessageLog();

        titleLabel.setText(train.getShortName());
        titleLabel.setToolTipText(fullDescription.toString());
        nameBubble.setTitle(description);
        messageBubble.setTitle(logMessagesPrefix+description);
        titleLabel.setIcon(hasDetails ? infoIcon : null);

        // Refreshes the content and drops any earlier balloon before deciding whether to show a
        // new one.
        refreshContent();
        hideBalloon();

        // Show the details balloon below the title label, offset by slot.
        if (!routeGrouping.isEmpty() && context.getApplicationControl().isVisible()) {
            final int height = titleLabel.getHeight();
            // Even slots put the balloon one and a half label heights down, odd slots two and a
            // half. With height 18, slot 0 gives 18+9=27 and slot 1 gives 36+9=45.
            final int offset = height * (1+slot%2) + height/2;
            tooltip = Balloons.show(titleLabel, 0, offset, 5000);
        }
    }

    public void setEnabledLook(boolean enabled) {
        // A null foreground makes the label take its parent's colour; an inactive interface shows
        // a grey title.
        titleLabel.setForeground(enabled ? null : Color.GRAY);
    }

    /**
     * Hides the currently shown balloon, if any.
     */
    private void hideBalloon() {
        if (tooltip != null) {
            if (tooltip.isShowing()) {
                tooltip.hide();
            }
            tooltip = null;
        }
    }

    /**
     * Called when a single interface property is changed.
     */
    public void onPropertyChanged(ControlAttribute property) {
        // Name, description, control types and device data rebuild the title and its bubbles.
        // ACTIVE only switches the grey look, and other properties are ignored.
        switch(property) {
            case NAME:
            case DESCRIPTION:
            case CONTROL_TYPES:
            case DEVICE_DATA:
                updateFromVehicle(controlInterface);
                break;
            case ACTIVE:
                setEnabledLook(controlInterface.isActive());
                break;
        }
    }

    /** Hides both bubbles. */
    public void hideBubbles() {
        // Hides both windows, leaving them able to be brought back by showBubbles.
        nameBubble.hideWindow();
        messageBubble.hideWindow();
    }

    /** Restores both bubbles. */
    public void showBubbles() {
        // Restores both bubbles through restoreWindow.
        nameBubble.restoreWindow();
        messageBubble.restoreWindow();
    }
}
