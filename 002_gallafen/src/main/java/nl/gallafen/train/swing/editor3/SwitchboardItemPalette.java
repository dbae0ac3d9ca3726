/*
 * Builds the editor's item palette: vertical toolbars of toggle buttons, one for each board item a
 * user can place. The buttons are grouped as tracks, roads, controls, drawings and signals by
 * country. The constructor reads the layout features to decide which toolbars exist and where they
 * sit in a BorderLayout panel. createItemButton then wraps each item in an ItemToggleButton and
 * records it in items in creation order. A popup menu holds one check box per group and one radio
 * item per signal country; each menu item carries its buttons as a client property, and one shared
 * listener shows or hides them when the item's state changes. load and save keep those menu states
 * in a ConfigElement, while selectNext, selectPrevious and the notify methods link the current
 * selection to a PaletteListener.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

import nl.gallafen.swing.BaseView;
import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.swing.text.Messages;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.layout.BlockTile;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.Booster;
import nl.gallafen.train.layout.BufferStopTile;
import nl.gallafen.train.layout.BuildingItem;
import nl.gallafen.train.layout.ClockElement;
import nl.gallafen.train.layout.CombiSignal;
import nl.gallafen.train.layout.ContactTile;
import nl.gallafen.train.layout.LevelCrossing;
import nl.gallafen.train.layout.CrossingTile;
import nl.gallafen.train.board.items.DecouplerTile;
import nl.gallafen.train.layout.DelegatingView;
import nl.gallafen.train.layout.DirectionalSignal;
import nl.gallafen.train.layout.Editable;
import nl.gallafen.train.layout.ImageItem;
import nl.gallafen.train.board.items.IntersectionTile;
import nl.gallafen.train.board.items.LaneSpeedTile;
import nl.gallafen.train.board.items.LaneTile;
import nl.gallafen.train.layout.LightSignal;
import nl.gallafen.train.layout.Palette;
import nl.gallafen.train.layout.PathItem;
import nl.gallafen.train.layout.PlainItem;
import nl.gallafen.train.layout.PlatformElement;
import nl.gallafen.train.layout.PlatformTile;
import nl.gallafen.train.board.items.RoadContactTile;
import nl.gallafen.train.board.items.RoadCurveTile;
import nl.gallafen.train.board.items.RoadDirectionTile;
import nl.gallafen.train.board.items.RoadFeedbackTile;
import nl.gallafen.train.board.items.RoadLinkTile;
import nl.gallafen.train.board.items.RoadStraightTile;
import nl.gallafen.train.layout.SemaphoreTile;
import nl.gallafen.train.layout.SignalAccess;
import nl.gallafen.train.board.items.SignalComponentTile;
import nl.gallafen.train.layout.ActionTile;
import nl.gallafen.train.layout.SignalTileLogic;
import nl.gallafen.train.layout.SimpleTile;
import nl.gallafen.train.layout.SizedElement;
import nl.gallafen.train.layout.SlopeTile;
import nl.gallafen.train.layout.TableConnectionTile;
import nl.gallafen.train.layout.TextLabel;
import nl.gallafen.train.layout.TextLabelTile;
import nl.gallafen.train.layout.TrackAccessory;
import nl.gallafen.train.layout.TrainItem;
import nl.gallafen.train.layout.TransferTableConnection;
import nl.gallafen.train.layout.TurnoutGroupConnection;
import nl.gallafen.train.layout.TurnoutTile;
import nl.gallafen.train.layout.TurntableConnection;
import nl.gallafen.train.signal.draw.SignalDrawing;
import nl.gallafen.train.config.LayoutFeatures;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.train.swing.palette.ItemIcon;
import nl.gallafen.train.swing.palette.PaletteListener;
import nl.gallafen.train.swing.icon.IconContext;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Labels;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.settings.SettingsAware;

/**
 * Serves as the palette's BaseView, SettingsAware and Widget; getComponent hands out the
 * BorderLayout panel that holds the toolbars, and the popup menu is reached through popupHandler
 * on the toolbars and buttons.
 */
public final class SwitchboardItemPalette extends BaseView implements SettingsAware, Widget {
    /**
     * Like the other JCheckBoxMenuItem fields, this popup check box owns one group of buttons. Its
     * selection decides that group's visibility through syncVisibility and is stored under its own
     * key by save.
     */
    private final JCheckBoxMenuItem tracksItem;

    /**
     * Like the other country radio items, this owns the signal buttons of one country. Of the nine
     * country items, only this one starts selected in resetDefaults and defaults to true in load.
     */
    private final JRadioButtonMenuItem germanSignalItem;

    private final JPopupMenu popupMenu;

    /**
     * Every ItemToggleButton made by createItemButton, in creation order: tracks, then roads,
     * controls, drawings and signals, as far as the layout builds them. Buttons stay in this list
     * while hidden. selectNext, selectPrevious and selectIndex walk this order, and setActive,
     * setAllEnabled and deselectAll loop over it.
     */
    private final ConnectionSet items;

    /**
     * Set to the first button created, then replaced through setSelectedItem. getSelection allows
     * null, but selectNext, selectPrevious, setSelectedItemState and getSelectedItemType
     * dereference it.
     */
    private ItemToggleButton selectedItem;

    private static final int PANEL_GAP = 8;

    private final JCheckBoxMenuItem othersItem;

    /**
     * Theme palette used to draw the enabled icons; disabledIconSource wraps this same palette in
     * a DelegatingView for the disabled icons.
     */
    private final Palette enabledIconSource;

    /**
     * Receives the notify calls; while it is null those calls do nothing.
     */
    private PaletteListener listener;

    private final JCheckBoxMenuItem tracksTurnoutsItem;

    private final JRadioButtonMenuItem austrianSignalItem;

    private final JRadioButtonMenuItem americanSignalItem;

    /**
     * Last value handed to setActive, starting true. setActive(true) on a new palette therefore
     * changes nothing, and only a real change loops over the buttons.
     */
    private boolean selectAll = true;

    private final Palette disabledIconSource;

    /**
     * Holds the same text as the client property key that addButtons writes and syncVisibility
     * reads.
     */
    private static final String ITEM_BUTTON_LIST_KEY = "ItemButtonList";

    private final JCheckBoxMenuItem roadsItem;

    private final JPanel panel;

    private final JRadioButtonMenuItem britishSignalItem;

    /**
     * Standard button size, 33 by 25. With BUTTON_INSET of 4 the icon gets 29 by 21. It is also
     * the preferred size of the left and center toolbars, and signal buttons only grow from it.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(33, 25);

    private final JCheckBoxMenuItem drawingsItem;

    /**
     * Built around popupMenu. It is added to the left and right toolbars and to each button, so
     * the group menu can be opened over them.
     */
    private final PopupTrigger popupHandler;

    private final JCheckBoxMenuItem roadsOthersItem;

    private final JRadioButtonMenuItem canadianSignalItem;

    private final JCheckBoxMenuItem tracksOthersItem;

    private final JRadioButtonMenuItem belgianSignalItem;

    /**
     * Preferred size of the signals toolbar. It is 45 wide because signal buttons can be wider
     * than the standard 33.
     */
    private static final Dimension WIDE_BUTTON_SIZE = new Dimension(45, 25);

    private final JRadioButtonMenuItem swissSignalItem;

    private final JRadioButtonMenuItem frenchSignalItem;

    /**
     * Shared by every group and country menu item that the build methods register it on.
     */
    private final ItemListener selectionListener;

    private final JRadioButtonMenuItem dutchSignalItem;

    /**
     * Pixels taken from each side of a standard or signal button to size its icon, and added to a
     * signal drawing's height to size its button.
     */
    private static final int BUTTON_INSET = 4;

    private final JCheckBoxMenuItem roadsTurnoutsItem;

    /**
     * Stored for callers; nothing in this class reads it apart from getEditor.
     */
    private SwitchboardPanel editor;

    /**
     * Uses the shared IconContext.theme for the icons.
     */
    public SwitchboardItemPalette(MainFrame controller) {
        this(controller, IconContext.theme);
    }

    /**
     * Selects all eight group check boxes and, among the country items, only German. buildLayout
     * calls this before any button exists, because addButtons reads each menu item's selection to
     * set its buttons' first visibility. On later calls through resetAll, Swing fires the
     * selection listener only for items whose state actually changes.
     */
    private void resetDefaults() {
        this.tracksItem.setSelected(true);
        this.tracksTurnoutsItem.setSelected(true);
        this.tracksOthersItem.setSelected(true);
        this.roadsItem.setSelected(true);
        this.roadsTurnoutsItem.setSelected(true);
        this.roadsOthersItem.setSelected(true);
        this.othersItem.setSelected(true);
        this.drawingsItem.setSelected(true);
        this.germanSignalItem.setSelected(true);
        this.swissSignalItem.setSelected(false);
        this.austrianSignalItem.setSelected(false);
        this.dutchSignalItem.setSelected(false);
        this.belgianSignalItem.setSelected(false);
        this.frenchSignalItem.setSelected(false);
        this.britishSignalItem.setSelected(false);
        this.americanSignalItem.setSelected(false);
        this.canadianSignalItem.setSelected(false);
    }

    /**
     * With tracks, the left toolbar gets the track buttons, a center toolbar gets the road buttons
     * (when roads are on) followed by controls and drawings, and a wide right toolbar gets the
     * signals. With roads only, roads and then controls and drawings share the left toolbar and no
     * signal toolbar is made. With neither, the left toolbar is added empty.
     */
    private void buildLayout(LayoutFeatures trainViews) {
        this.resetDefaults();
        JToolBar leftToolBar = createToolBar(BUTTON_SIZE);
        if (trainViews.hasTracks()) {
            JToolBar centerToolBar = createToolBar(BUTTON_SIZE);
            this.addTracksTools(leftToolBar);
            if (trainViews.hasRoads()) {
                // Separates the track check boxes that addTracksTools put in the menu from the
                // road ones that follow.
                this.popupMenu.addSeparator();
                this.addRoadsTools(centerToolBar);
                // The text must be set before addSeparatorFor, because the separator copies the
                // menu item's text into its tooltip when it is made. addOthersTools sets the same
                // text again afterwards.
                Messages.setText(this.othersItem, "item.editor.board.controls");
                addSeparatorFor(centerToolBar, this.othersItem);
            }
            // Without roads, the controls start the center toolbar with no separator before them.
            this.addOthersTools(centerToolBar);
            this.panel.add(centerToolBar, "Center");
            // Signals get their own toolbar only in a layout with tracks, so the country items are
            // not in the popup of a roads-only layout.
            JToolBar rightToolBar = createToolBar(WIDE_BUTTON_SIZE);
            this.addSignalsTools(rightToolBar);
            rightToolBar.addMouseListener(this.popupHandler);
            this.panel.add(rightToolBar, "East");
        } else if (trainViews.hasRoads()) {
            this.addRoadsTools(leftToolBar);
            this.addOthersTools(leftToolBar);
        }
        // The left toolbar gets the popup handler in every layout, even when it holds no buttons.
        leftToolBar.addMouseListener(this.popupHandler);
        this.panel.add(leftToolBar, "West");
    }

    /**
     * Creates all menu items, the panel and the popup before buildLayout, because the build
     * methods fill them. The settings object must be a LayoutFeatures, or the cast throws
     * ClassCastException. Icons come from the palette of the given theme.
     */
    public SwitchboardItemPalette(MainFrame controller, Theme should) {
        this.tracksItem = new JCheckBoxMenuItem();
        this.tracksTurnoutsItem = new JCheckBoxMenuItem();
        this.tracksOthersItem = new JCheckBoxMenuItem();
        this.roadsItem = new JCheckBoxMenuItem();
        this.roadsTurnoutsItem = new JCheckBoxMenuItem();
        this.roadsOthersItem = new JCheckBoxMenuItem();
        this.othersItem = new JCheckBoxMenuItem();
        this.drawingsItem = new JCheckBoxMenuItem();
        this.germanSignalItem = new JRadioButtonMenuItem();
        this.swissSignalItem = new JRadioButtonMenuItem();
        this.austrianSignalItem = new JRadioButtonMenuItem();
        this.dutchSignalItem = new JRadioButtonMenuItem();
        this.belgianSignalItem = new JRadioButtonMenuItem();
        this.frenchSignalItem = new JRadioButtonMenuItem();
        this.britishSignalItem = new JRadioButtonMenuItem();
        this.americanSignalItem = new JRadioButtonMenuItem();
        this.canadianSignalItem = new JRadioButtonMenuItem();
        this.panel = new JPanel(new BorderLayout());
        this.popupMenu = new JPopupMenu();
        this.popupHandler = new PopupTrigger(this.popupMenu);
        this.items = ConnectionSet.create();
        LayoutFeatures trainViews = (LayoutFeatures) controller.getTrainConfig().getSettings();
        Palette enabledIcons = should.getPalette();
        this.enabledIconSource = enabledIcons;
        this.disabledIconSource = new DelegatingView(enabledIcons);
        // When any item's state changes, syncVisibility matches that item's buttons to its new
        // selection. The listener is assigned before buildLayout because the build methods
        // register it.
        this.selectionListener = (e) -> {
            Object source = e.getSource();
            if (source instanceof JMenuItem) {
                syncVisibility((JMenuItem) source);
            }
        };
        this.buildLayout(trainViews);
    }

    /**
     * Adds eight control buttons owned by othersItem, then a separator and four drawing buttons
     * owned by drawingsItem, and appends both check boxes to the popup after a separator. The
     * listeners are registered after addButtons, so the first visibility comes from the selection
     * preset by resetDefaults and not from an event.
     */
    private void addOthersTools(JToolBar toolBar) {
        Messages.setText(this.othersItem, "item.editor.board.controls");
        Messages.setText(this.drawingsItem, "item.editor.board.drawings");
        // One list serves both groups; addButtons empties it after storing each group.
        ConnectionSet toolButtons = ConnectionSet.create(8);
        toolButtons.add(this.createButton(new TrackAccessory(), Labels.get("aspect")));
        toolButtons.add(this.createButton(new DirectionalSignal(RelayKind.ON_OFF), Labels.get("relay")));
        toolButtons.add(this.createButton(new LightSignal(LightType.ON_OFF), Labels.get("light")));
        toolButtons.add(this.createButton(new PathItem(SoundType.NONE), Labels.get("sound")));
        toolButtons.add(this.createButton(new LevelCrossing(CrossingType.RAILROAD), Labels.get("crossing")));
        toolButtons.add(this.createButton(new Booster(), Labels.get("booster")));
        toolButtons.add(this.createButton(new ActionTile(), Labels.get("action")));
        toolButtons.add(this.createButton(new ClockElement(), Labels.get("clock")));
        addButtons(toolButtons, toolBar, this.othersItem);
        addSeparatorFor(toolBar, this.drawingsItem);
        // The text label is built with IconContext.theme, whichever theme the constructor
        // received.
        toolButtons.add(this.createButton(new TextLabel(IconContext.theme), Labels.get("text.label")));
        toolButtons.add(this.createButton(new PlatformElement(), Labels.get("draw.platform")));
        toolButtons.add(this.createButton(new BuildingItem(), Labels.get("draw.building")));
        toolButtons.add(this.createButton(new ImageItem(), Labels.get("draw.image")));
        addButtons(toolButtons, toolBar, this.drawingsItem);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.othersItem);
        this.popupMenu.add(this.drawingsItem);
        this.othersItem.addItemListener(this.selectionListener);
        this.drawingsItem.addItemListener(this.selectionListener);
    }

    /**
     * Builds three track groups: six plain track buttons, nine turnout buttons and ten other track
     * items. The second and third groups each start after a separator labelled with their menu
     * item, and the three check boxes then go into the popup. The texts are set first because the
     * separators read them.
     */
    private void addTracksTools(JToolBar toolBar) {
        Messages.setText(this.tracksItem, "item.editor.board.tracks");
        Messages.setText(this.tracksTurnoutsItem, "item.editor.board.tracks.turnouts");
        Messages.setText(this.tracksOthersItem, "item.editor.board.tracks.others");
        ConnectionSet toolButtons = ConnectionSet.create(8);
        toolButtons.add(this.createButton(new SimpleTile(), Labels.get("item.straight")));
        toolButtons.add(this.createButton(new CrossingTile(1), Labels.get("item.curve")));
        toolButtons.add(this.createButton(new CrossingTile(2), Labels.get("item.curve")));
        toolButtons.add(this.createButton(new PlatformTile(), Labels.get("item.direction")));
        toolButtons.add(this.createButton(new BufferStopTile(), Labels.get("item.link")));
        toolButtons.add(this.createButton(new PlainItem(), Labels.get("item.buffer")));
        addButtons(toolButtons, toolBar, this.tracksItem);
        addSeparatorFor(toolBar, this.tracksTurnoutsItem);
        // Track turnouts go through createTrackButtonWithOption with column 1, which makes a
        // TurnoutGroupConnection; the final CROSS_FIXED with column 2 can be made non-switchable
        // there.
        toolButtons.add(this.createTrackButton(TurnoutType.LEFT));
        toolButtons.add(this.createTrackButton(TurnoutType.CURVED_LEFT));
        toolButtons.add(this.createTrackButton(TurnoutType.RIGHT));
        toolButtons.add(this.createTrackButton(TurnoutType.CURVED_RIGHT));
        toolButtons.add(this.createTrackButton(TurnoutType.THREE_WAY));
        toolButtons.add(this.createTrackButton(TurnoutType.Y_TYPE));
        toolButtons.add(this.createTrackButton(TurnoutType.DOUBLE_SLIP));
        toolButtons.add(this.createTrackButton(TurnoutType.CROSS_FIXED));
        toolButtons.add(this.createTrackButtonWithOption(TurnoutType.CROSS_FIXED, 2));
        addButtons(toolButtons, toolBar, this.tracksTurnoutsItem);
        addSeparatorFor(toolBar, this.tracksOthersItem);
        toolButtons.add(this.createButton(new SignalTileLogic(), Labels.get("route")));
        toolButtons.add(this.createButton(new BlockTile(), Labels.get("block")));
        toolButtons.add(this.createButton(new TextLabelTile(), Labels.get("feedback")));
        toolButtons.add(this.createButton(new SlopeTile(), Labels.get("feedback")));
        toolButtons.add(this.createButton(new ContactTile(), Labels.get("trackroute")));
        toolButtons.add(this.createButton(new DecouplerTile(), Labels.get("decoupler")));
        toolButtons.add(this.createButton(new TurntableConnection(), Labels.get("turntable")));
        toolButtons.add(this.createButton(new TransferTableConnection(), Labels.get("transfer.table")));
        toolButtons.add(this.createButton(new TableConnectionTile(), Labels.get("shift.table")));
        toolButtons.add(this.createButton(new TrainItem(), Labels.get("draw.station")));
        addButtons(toolButtons, toolBar, this.tracksOthersItem);
        this.popupMenu.add(this.tracksItem);
        this.popupMenu.add(this.tracksTurnoutsItem);
        this.popupMenu.add(this.tracksOthersItem);
        this.tracksItem.addItemListener(this.selectionListener);
        this.tracksTurnoutsItem.addItemListener(this.selectionListener);
        this.tracksOthersItem.addItemListener(this.selectionListener);
    }

    /**
     * Builds three road groups: six plain road buttons, seven road turnouts and five other road
     * items, separated and owned in the same way as the track groups, then adds the three road
     * check boxes to the popup.
     */
    private void addRoadsTools(JToolBar toolBar) {
        Messages.setText(this.roadsItem, "item.editor.board.roads");
        Messages.setText(this.roadsTurnoutsItem, "item.editor.board.roads.turnouts");
        Messages.setText(this.roadsOthersItem, "item.editor.board.roads.others");
        ConnectionSet toolButtons = ConnectionSet.create(8);
        toolButtons.add(this.createButton(new RoadStraightTile(), Labels.get("item.straight")));
        toolButtons.add(this.createButton(new RoadCurveTile(1), Labels.get("item.curve")));
        toolButtons.add(this.createButton(new RoadCurveTile(2), Labels.get("item.curve")));
        toolButtons.add(this.createButton(new RoadDirectionTile(), Labels.get("item.direction")));
        toolButtons.add(this.createButton(new RoadLinkTile(), Labels.get("item.link")));
        toolButtons.add(this.createButton(new LaneSpeedTile(), Labels.get("lane.speed")));
        addButtons(toolButtons, toolBar, this.roadsItem);
        addSeparatorFor(toolBar, this.roadsTurnoutsItem);
        // Road turnouts use TurnoutTile directly, with layout 1 or, for the second CROSS_FIXED,
        // layout 2. Unlike the track turnouts, they never pass through the setSwitchable check.
        toolButtons.add(this.createTrackButton(TurnoutType.LEFT, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.RIGHT, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.THREE_WAY, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.Y_TYPE, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.FIVE_WAY, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.CROSS_FIXED, 1));
        toolButtons.add(this.createTrackButton(TurnoutType.CROSS_FIXED, 2));
        addButtons(toolButtons, toolBar, this.roadsTurnoutsItem);
        addSeparatorFor(toolBar, this.roadsOthersItem);
        toolButtons.add(this.createButton(new LaneTile(), Labels.get("lane")));
        toolButtons.add(this.createButton(new RoadFeedbackTile(), Labels.get("feedback")));
        toolButtons.add(this.createButton(new RoadContactTile(), Labels.get("feedback")));
        // The car symbol is made through createSignalButtonAlt, so it gets a SignalComponentTile
        // and a button sized like a signal button.
        toolButtons.add(this.createSignalButtonAlt(SymbolKind.CAR));
        toolButtons.add(this.createButton(new IntersectionTile(), Labels.get("intersection")));
        addButtons(toolButtons, toolBar, this.roadsOthersItem);
        this.popupMenu.add(this.roadsItem);
        this.popupMenu.add(this.roadsTurnoutsItem);
        this.popupMenu.add(this.roadsOthersItem);
        this.roadsItem.addItemListener(this.selectionListener);
        this.roadsTurnoutsItem.addItemListener(this.selectionListener);
        this.roadsOthersItem.addItemListener(this.selectionListener);
    }

    /**
     * Adds the GENERAL signal with no menu item, so it starts visible and no popup item can hide
     * it. Then it adds one separated group per country, each owned by its radio item, and finally
     * the nine country items to the popup after a separator.
     */
    private void addSignalsTools(JToolBar toolBar) {
        Messages.setText(this.germanSignalItem, "item.editor.board.signals.german");
        Messages.setText(this.swissSignalItem, "item.editor.board.signals.swiss");
        Messages.setText(this.austrianSignalItem, "item.editor.board.signals.austrian");
        Messages.setText(this.dutchSignalItem, "item.editor.board.signals.dutch");
        Messages.setText(this.belgianSignalItem, "item.editor.board.signals.belgian");
        Messages.setText(this.frenchSignalItem, "item.editor.board.signals.french");
        Messages.setText(this.britishSignalItem, "item.editor.board.signals.british");
        Messages.setText(this.americanSignalItem, "item.editor.board.signals.american");
        Messages.setText(this.canadianSignalItem, "item.editor.board.signals.canadian");
        ConnectionSet toolButtons = ConnectionSet.create(12);
        toolButtons.add(this.createSignalButton(SymbolKind.GENERAL));
        addButtons(toolButtons, toolBar, null);
        addSeparatorFor(toolBar, this.germanSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_1));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_2));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_1_2));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_1_2_SH1));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_VR0_1_2));
        // Combined buttons are sized from the height of both signal drawings, through
        // createCombinedSignalButton.
        toolButtons.add(this.createCombinedSignalButton(SymbolKind.DE_HP0_1_2, SymbolKind.DE_VR0_1_2));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_SH0_1));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_1F));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HP0_1_2F));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_VR0_1_2F));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_SH0_1F));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_KS_H));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_KS_M));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_KS_V));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HL_H));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HL_M));
        toolButtons.add(this.createSignalButton(SymbolKind.DE_HL_V));
        addButtons(toolButtons, toolBar, this.germanSignalItem);
        addSeparatorFor(toolBar, this.swissSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_HOME2));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_HOME3));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_HOME4));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_HOME5));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_HOME7));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_WARNING));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_MIXED));
        toolButtons.add(this.createCombinedSignalButton(SymbolKind.CH_L_HOME3, SymbolKind.CH_L_WARNING));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_L_SHUNT));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_N_HOME));
        toolButtons.add(this.createSignalButton(SymbolKind.CH_N_WARNING));
        addButtons(toolButtons, toolBar, this.swissSignalItem);
        addSeparatorFor(toolBar, this.austrianSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.AT_H1954));
        toolButtons.add(this.createSignalButton(SymbolKind.AT_H1980));
        toolButtons.add(this.createSignalButton(SymbolKind.AT_W));
        toolButtons.add(this.createSignalButton(SymbolKind.AT_S));
        addButtons(toolButtons, toolBar, this.austrianSignalItem);
        addSeparatorFor(toolBar, this.dutchSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.NL_P));
        toolButtons.add(this.createSignalButton(SymbolKind.NL_V));
        toolButtons.add(this.createSignalButton(SymbolKind.NL_HC));
        toolButtons.add(this.createSignalButton(SymbolKind.NL_VC));
        toolButtons.add(this.createSignalButton(SymbolKind.NL_LOW));
        addButtons(toolButtons, toolBar, this.dutchSignalItem);
        addSeparatorFor(toolBar, this.belgianSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.BE_HOME));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_WARNING));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_HOME_R));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_WARNING_R));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_HOMED));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_WARNINGD));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_HOMED_R));
        toolButtons.add(this.createSignalButton(SymbolKind.BE_WARNINGD_R));
        addButtons(toolButtons, toolBar, this.belgianSignalItem);
        addSeparatorFor(toolBar, this.frenchSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.FR_I));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_A));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_B));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_C));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_E));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_F));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_G));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_H));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_RA));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_RD));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_MB));
        toolButtons.add(this.createSignalButton(SymbolKind.FR_MH));
        addButtons(toolButtons, toolBar, this.frenchSignalItem);
        addSeparatorFor(toolBar, this.britishSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.UK_H3A));
        toolButtons.add(this.createSignalButton(SymbolKind.UK_H3A_DV));
        toolButtons.add(this.createSignalButton(SymbolKind.UK_H4A));
        toolButtons.add(this.createSignalButton(SymbolKind.UK_H4A_DV));
        addButtons(toolButtons, toolBar, this.britishSignalItem);
        addSeparatorFor(toolBar, this.americanSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.US_SL_1H));
        toolButtons.add(this.createSignalButton(SymbolKind.US_SL_2H));
        toolButtons.add(this.createSignalButton(SymbolKind.US_SL_3H));
        toolButtons.add(this.createSignalButton(SymbolKind.US_SL_1L));
        toolButtons.add(this.createSignalButton(SymbolKind.US_SL_2L));
        addButtons(toolButtons, toolBar, this.americanSignalItem);
        addSeparatorFor(toolBar, this.canadianSignalItem);
        toolButtons.add(this.createSignalButton(SymbolKind.CA_SL_1H));
        toolButtons.add(this.createSignalButton(SymbolKind.CA_SL_2H));
        toolButtons.add(this.createSignalButton(SymbolKind.CA_SL_3H));
        toolButtons.add(this.createSignalButton(SymbolKind.CA_SL_1L));
        toolButtons.add(this.createSignalButton(SymbolKind.CA_SL_2L));
        addButtons(toolButtons, toolBar, this.canadianSignalItem);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.germanSignalItem);
        this.popupMenu.add(this.swissSignalItem);
        this.popupMenu.add(this.austrianSignalItem);
        this.popupMenu.add(this.dutchSignalItem);
        this.popupMenu.add(this.belgianSignalItem);
        this.popupMenu.add(this.frenchSignalItem);
        this.popupMenu.add(this.britishSignalItem);
        this.popupMenu.add(this.americanSignalItem);
        this.popupMenu.add(this.canadianSignalItem);
        this.germanSignalItem.addItemListener(this.selectionListener);
        this.swissSignalItem.addItemListener(this.selectionListener);
        this.austrianSignalItem.addItemListener(this.selectionListener);
        this.dutchSignalItem.addItemListener(this.selectionListener);
        this.belgianSignalItem.addItemListener(this.selectionListener);
        this.frenchSignalItem.addItemListener(this.selectionListener);
        this.britishSignalItem.addItemListener(this.selectionListener);
        this.americanSignalItem.addItemListener(this.selectionListener);
        this.canadianSignalItem.addItemListener(this.selectionListener);
    }

    @Override
    public JComponent getComponent() {
        return this.panel;
    }

    /**
     * Adds each listed button to the toolbar, visible when the owning menu item is selected or
     * when there is none. The buttons are stored on the menu item under the ItemButtonList key for
     * syncVisibility, then the caller's list is cleared so the next group starts empty. Example:
     * after resetDefaults, the German signal buttons are added visible and the Swiss ones hidden.
     */
    private static void addButtons(List toolButtons, JToolBar toolBar, JMenuItem menuItem) {
        boolean visible = menuItem == null || menuItem.isSelected();
        ImmutableList buttonList = ImmutableList.copyOfList(toolButtons);
        for (AbstractButton label : (Iterable<AbstractButton>) buttonList) {
            toolBar.add(label);
            label.setVisible(visible);
            label.setFocusable(true);
        }
        // The menu item keeps its buttons so toggling it can show or hide them.
        if (menuItem != null) {
            menuItem.putClientProperty("ItemButtonList", buttonList);
        }
        toolButtons.clear();
    }

    /**
     * The vertical orientation stacks the buttons in a column. The preferred size
     * sets the column width.
     */
    private static JToolBar createToolBar(Dimension size) {
        JToolBar palette = new JToolBar(JToolBar.VERTICAL);
        palette.setFloatable(false);
        palette.setRollover(true);
        palette.setPreferredSize(size);
        return palette;
    }

    /**
     * Links a toolbar separator to a group's menu item: the separator shows the item's text as a
     * tooltip and gets a SeparatorClickListener for that item. The tooltip is a copy of the text
     * at this moment, so text set later does not reach it.
     */
    private static void addSeparatorFor(JToolBar toolBar, JMenuItem menuItem) {
        JComponent separator = new JToolBar.Separator();
        separator.setToolTipText(menuItem.getText());
        separator.addMouseListener(new SeparatorClickListener(menuItem));
        toolBar.add(separator);
    }

    /**
     * Sets each button stored on the menu item to the item's selection. A menu item that never
     * went through addButtons holds no list and is left alone.
     */
    static final void syncVisibility(JMenuItem menuItem) {
        Object clientProperty = menuItem.getClientProperty("ItemButtonList");
        if (clientProperty instanceof ImmutableList) {
            ImmutableList buttonList = (ImmutableList) clientProperty;
            boolean selected = menuItem.isSelected();
            for (AbstractButton button : (Iterable<AbstractButton>) buttonList) {
                button.setVisible(selected);
            }
        }
    }

    /**
     * A null config keeps the current selections. The default passed to each getBoolean matches
     * resetDefaults. Each setSelected that changes a state fires the selection listener, so the
     * buttons follow at once.
     */
    @Override
    public void load(ConfigElement config) {
        if (config != null) {
            this.tracksItem.setSelected(config.getBoolean("tracks", true));
            this.tracksTurnoutsItem.setSelected(config.getBoolean("tracks.turnouts", true));
            this.tracksOthersItem.setSelected(config.getBoolean("tracks.others", true));
            this.roadsItem.setSelected(config.getBoolean("roads", true));
            this.roadsTurnoutsItem.setSelected(config.getBoolean("roads.turnouts", true));
            this.roadsOthersItem.setSelected(config.getBoolean("roads.others", true));
            this.othersItem.setSelected(config.getBoolean("others", true));
            this.drawingsItem.setSelected(config.getBoolean("drawings", true));
            this.germanSignalItem.setSelected(config.getBoolean("signals.german", true));
            this.swissSignalItem.setSelected(config.getBoolean("signals.swiss", false));
            this.austrianSignalItem.setSelected(config.getBoolean("signals.austrian", false));
            this.dutchSignalItem.setSelected(config.getBoolean("signals.dutch", false));
            this.belgianSignalItem.setSelected(config.getBoolean("signals.belgian", false));
            this.frenchSignalItem.setSelected(config.getBoolean("signals.french", false));
            this.britishSignalItem.setSelected(config.getBoolean("signals.british", false));
            this.americanSignalItem.setSelected(config.getBoolean("signals.american", false));
            this.canadianSignalItem.setSelected(config.getBoolean("signals.canadian", false));
        }
    }

    /**
     * Disposes the board item of every button, empties items and removes the toolbars from the
     * panel; the menu items still hold their stored button lists.
     */
    public void clearItems() {
        for (ItemToggleButton button : (Iterable<ItemToggleButton>) this.items) {
            button.getItem().dispose();
        }
        this.items.clear();
        this.panel.removeAll();
    }

    /**
     * Forwards to the listener's onPrimaryAction; the call is dropped while no listener is set.
     */
    final void notifyPrimary() {
        if (this.listener != null) {
            this.listener.onPrimaryAction();
        }
    }

    ItemToggleButton getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * @return the item of the selected button, or null when none is selected
     */
    public BoardItem getSelection() {
        return this.selectedItem != null ? this.selectedItem.getItem() : null;
    }

    /**
     * Shows or hides the palette.
     */
    public void setShown(boolean shown) {
        this.panel.setVisible(shown);
    }

    /**
     * A locked palette keeps only the buttons that report isSelectable enabled.
     */
    public void setLocked(boolean locked) {
        setActive(!locked);
    }

    /**
     * Lets go of the items of the palette.
     */
    public void dispose() {
        clearItems();
    }

    /**
     * Example: on a new palette selectAll is true, so setActive(false) disables every button whose
     * isSelectable is false and records false; a second setActive(false) does nothing, and
     * setActive(true) enables them all again.
     */
    public void setActive(boolean on) {
        if (this.selectAll != on) {
            for (ItemToggleButton button : (Iterable<ItemToggleButton>) this.items) {
                button.setEnabled(on || button.isSelectable());
            }
            this.selectAll = on;
        }
    }

    /**
     * The result becomes the third argument of each ItemToggleButton made in createItemButton.
     */
    private static boolean isOnOffItem(BoardItem item) {
        return item instanceof Editable || item instanceof SizedElement;
    }

    final void setSelectedItem(ItemToggleButton selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Walks backwards from the current button, wrapping around, and selects the first one that
     * reports isActive. Example: with 5 buttons and index 0, it tries 4, 3, 2 and 1. The current
     * button is never tried, and when none is active the selection stays. Focus moves along only
     * if the old button had it.
     */
    public void selectPrevious() {
        boolean focused = this.selectedItem.isFocused();
        int index = this.items.indexOf(this.selectedItem);
        int size = this.items.size();
        for (int i = 1; i < size; ++i) {
            int next = (index + size - i) % size;
            ItemToggleButton buttonAtIndex = (ItemToggleButton) this.items.get(next);
            if (buttonAtIndex.isActive()) {
                buttonAtIndex.select();
                if (focused) {
                    buttonAtIndex.requestFocus();
                }
                return;
            }
        }
    }

    /**
     * Wraps the index by the button count: with 40 buttons, 42 selects button 2. items must not be
     * empty, or the remainder divides by zero and throws ArithmeticException, and a negative index
     * gives a negative remainder that get rejects.
     */
    public void selectIndex(int index) {
        ((ItemToggleButton) this.items.get(index % this.items.size())).select();
    }

    /**
     * Writes the same keys that load reads. Unlike load, config must not be null.
     */
    @Override
    public void save(ConfigElement config) {
        config.setBoolean("tracks", this.tracksItem.isSelected());
        config.setBoolean("tracks.turnouts", this.tracksTurnoutsItem.isSelected());
        config.setBoolean("tracks.others", this.tracksOthersItem.isSelected());
        config.setBoolean("roads", this.roadsItem.isSelected());
        config.setBoolean("roads.turnouts", this.roadsTurnoutsItem.isSelected());
        config.setBoolean("roads.others", this.roadsOthersItem.isSelected());
        config.setBoolean("others", this.othersItem.isSelected());
        config.setBoolean("drawings", this.drawingsItem.isSelected());
        config.setBoolean("signals.german", this.germanSignalItem.isSelected());
        config.setBoolean("signals.swiss", this.swissSignalItem.isSelected());
        config.setBoolean("signals.austrian", this.austrianSignalItem.isSelected());
        config.setBoolean("signals.dutch", this.dutchSignalItem.isSelected());
        config.setBoolean("signals.belgian", this.belgianSignalItem.isSelected());
        config.setBoolean("signals.french", this.frenchSignalItem.isSelected());
        config.setBoolean("signals.british", this.britishSignalItem.isSelected());
        config.setBoolean("signals.american", this.americanSignalItem.isSelected());
        config.setBoolean("signals.canadian", this.canadianSignalItem.isSelected());
    }

    /**
     * Walks forwards from the current button, wrapping around, and selects the first one that
     * reports isActive. Example: with 5 buttons and index 3, it tries 4, 0, 1 and 2. The current
     * button is never tried, and focus follows only if the old button had it.
     */
    public void selectNext() {
        boolean focused = this.selectedItem.isFocused();
        int index = this.items.indexOf(this.selectedItem);
        int size = this.items.size();
        for (int i = 1; i < size; ++i) {
            int next = (index + i) % size;
            ItemToggleButton buttonAtIndex = (ItemToggleButton) this.items.get(next);
            if (buttonAtIndex.isActive()) {
                buttonAtIndex.select();
                if (focused) {
                    buttonAtIndex.requestFocus();
                }
                return;
            }
        }
    }

    /**
     * Standard signal button backed by a SemaphoreTile for the given kind.
     */
    private AbstractButton createSignalButton(SymbolKind dialValue) {
        return this.createSignalButton(dialValue, new SemaphoreTile(dialValue));
    }

    /**
     * Uses the first button's enabled state to stand for all of them: if it already equals flag,
     * nothing is changed, even when other buttons differ. It leaves selectAll as it is, so
     * setActive still compares with its own last value.
     */
    public void setAllEnabled(boolean flag) {
        if (!this.items.isEmpty() && ((ItemToggleButton) this.items.get(0)).isEnabled() != flag) {
            for (ItemToggleButton b : (Iterable<ItemToggleButton>) this.items) {
                b.setEnabled(flag);
            }
        }
    }

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the board editor the palette items are placed on; null when no board is edited.
     */
    public void setEditor(SwitchboardPanel editor) {
        this.editor = editor;
    }

    public SwitchboardPanel getEditor() {
        return this.editor;
    }

    /**
     * The groups in the order of the popup menu: tracks, track turnouts, other track items, roads,
     * road turnouts, other road items, controls and drawings.
     */
    private JCheckBoxMenuItem[] getCategories() {
        return new JCheckBoxMenuItem[] { this.tracksItem, this.tracksTurnoutsItem, this.tracksOthersItem,
                this.roadsItem, this.roadsTurnoutsItem, this.roadsOthersItem, this.othersItem, this.drawingsItem };
    }

    /**
     * Shows the buttons of the group at the given index again, as after resetDefaults.
     */
    public void resetCategory(int index) {
        // The index follows getCategories, 0 to 7; any other value throws
        // ArrayIndexOutOfBoundsException. Selecting the item fires the selection listener when its
        // state changes.
        this.getCategories()[index].setSelected(true);
    }

    /**
     * Hides the buttons of every group; each group can be shown again from the popup menu.
     */
    public void collapseAll() {
        // Only the eight check boxes are cleared; the country radio items and the GENERAL signal
        // button are not part of getCategories and keep their state.
        for (JCheckBoxMenuItem category : this.getCategories()) {
            category.setSelected(false);
        }
    }

    /**
     * Shows every group and the default signal set again.
     */
    public void resetAll() {
        // Each menu item whose state changes fires the selection listener, so the buttons update
        // right away.
        this.resetDefaults();
    }

    public void loadConfig(ConfigElement config) {
        this.load(config);
    }

    /**
     * Passes straight to save, so config must not be null here either.
     */
    public void saveConfig(ConfigElement config) {
        this.save(config);
    }

    /**
     * Road turnout button: a TurnoutTile with the given layout, whose tooltip is the turnout
     * type's display name.
     */
    private AbstractButton createTrackButton(TurnoutType buttonType, int layout) {
        return this.createButton(new TurnoutTile(buttonType, layout), buttonType.getDisplayName());
    }

    /**
     * Track turnout button with column 1.
     */
    private AbstractButton createTrackButton(TurnoutType turnoutType) {
        return this.createTrackButtonWithOption(turnoutType, 1);
    }

    /**
     * The focus state is read before setHighlight, and focus is asked for again afterwards, so a
     * button that had keyboard focus keeps it. selectedItem must not be null.
     */
    public void setSelectedItemState(boolean highlight) {
        boolean isFocused = this.selectedItem.isFocused();
        this.selectedItem.setHighlight(highlight);
        if (isFocused) {
            this.selectedItem.requestFocus();
        }
    }

    private AbstractButton createCombinedSignalButton(SymbolKind primary, SymbolKind secondary) {
        // Example: a combined height of 40.2 gives ceil 41 plus 8, so 49; the button becomes 49 by
        // 49 and, with the icon reserve of 8, the icon 41 by 41. A short pair keeps the 33 by 25
        // floor.
        int iconSize = (int) Math.ceil(SignalDrawing.totalHeight(primary, secondary)) + 8;
        int width = Math.max(BUTTON_SIZE.width, iconSize);
        int height = Math.max(BUTTON_SIZE.height, iconSize);
        Dimension customSize = new Dimension(width, height);
        return this.createItemButton(new CombiSignal(primary, secondary), Messages.getString("signal.type.combined"), customSize, 8);
    }

    /**
     * Wraps the item in an ItemToggleButton and fixes the minimum, preferred and maximum sizes to
     * the same value, so the vertical toolbar keeps each button at that size. The icon size is the
     * button size less iconReserve.
     */
    private AbstractButton createItemButton(BoardItem item, String tooltip, Dimension buttonSize, int iconReserve) {
        ItemToggleButton selectable = new ItemToggleButton(this, item, SwitchboardItemPalette.isOnOffItem(item));
        AbstractButton toggleButton = selectable.getButton();
        int iconWidth = buttonSize.width - iconReserve;
        int iconHeight = buttonSize.height - iconReserve;
        toggleButton.setMinimumSize(buttonSize);
        toggleButton.setPreferredSize(buttonSize);
        toggleButton.setMaximumSize(buttonSize);
        toggleButton.setFocusPainted(false);
        toggleButton.setToolTipText(tooltip);
        toggleButton.setRolloverEnabled(false);
        toggleButton.setBorderPainted(false);
        toggleButton.setIconTextGap(0);
        // The enabled and disabled icons are drawn from the two palettes at the same size; Swing
        // shows the disabled one while setActive or setAllEnabled keeps the button disabled.
        toggleButton.setIcon(new ItemIcon(item, this.enabledIconSource, iconWidth, iconHeight, selectable));
        toggleButton.setDisabledIcon(new ItemIcon(item, this.disabledIconSource, iconWidth, iconHeight, selectable));
        toggleButton.addMouseListener(this.popupHandler);
        // The first button created becomes the initial selection.
        if (this.selectedItem == null) {
            // In a tracks layout this is the SimpleTile button, in a roads-only layout the
            // RoadStraightTile, and with neither the TrackAccessory.
            this.selectedItem = selectable;
            this.selectedItem.select();
        }
        this.items.add(selectable);
        return toggleButton;
    }

    /**
     * Like getSelection but without the null check; selectedItem must be set.
     */
    public BoardItem getSelectedItemType() {
        return this.selectedItem.getItem();
    }

    /**
     * Uses a SignalComponentTile instead of the SemaphoreTile that
     * createSignalButton(SymbolKind) uses. It has the same sizing.
     */
    private AbstractButton createSignalButtonAlt(SymbolKind signalAliasType) {
        return this.createSignalButton(signalAliasType, new SignalComponentTile(signalAliasType));
    }

    /**
     * Forwards to onSecondaryAction while a listener is set.
     */
    final void notifySecondary() {
        if (this.listener != null) {
            this.listener.onSecondaryAction();
        }
    }

    /**
     * Passes the state to onStateChanged while a listener is set.
     */
    void notifyStateChanged(boolean state) {
        if (this.listener != null) {
            this.listener.onStateChanged(state);
        }
    }

    /**
     * Forwards to onSelectionChanged while a listener is set.
     */
    final void notifySelectionChanged() {
        if (this.listener != null) {
            this.listener.onSelectionChanged();
        }
    }

    /**
     * Turns off every button; the caller turns on the one that is selected.
     */
    final void deselectAll() {
        for (ItemToggleButton button : (Iterable<ItemToggleButton>) this.items) {
            button.getButton().setSelected(false);
        }
    }

    /**
     * Buttons change the selection only while the palette panel is enabled.
     */
    boolean isSelectionAllowed() {
        return this.panel.isEnabled();
    }

    /**
     * Standard 33 by 25 button with a 29 by 21 icon.
     */
    private AbstractButton createButton(BoardItem boardItem, String tooltip) {
        return this.createItemButton(boardItem, tooltip, BUTTON_SIZE, BUTTON_INSET);
    }

    /**
     * Makes a TurnoutGroupConnection. When the type reports isCrossing and the column is 2, the
     * connection is set non-switchable before its button is made.
     */
    private AbstractButton createTrackButtonWithOption(TurnoutType turnoutType, int column) {
        TurnoutGroupConnection turnoutGroupConnection = new TurnoutGroupConnection(turnoutType, column);
        if (turnoutType.isCrossing() && column == 2) {
            turnoutGroupConnection.setSwitchable(false);
        }
        return this.createButton(turnoutGroupConnection, turnoutType.getDisplayName());
    }

    private AbstractButton createSignalButton(SymbolKind type, SignalAccess iSignal) {
        // Signal buttons grow to fit the signal drawing.
        int iconSize = (int) Math.ceil(SignalDrawing.forType(type).getHeight2());
        // Example: a drawing height of 30.5 rounds up to 31, plus 4 gives 35, so the button is 35
        // by 35 with a 31 by 31 icon. A drawing 20 high gives 24, so the 33 by 25 floor is kept.
        iconSize = iconSize + BUTTON_INSET;
        int width = Math.max(BUTTON_SIZE.width, iconSize);
        int height = Math.max(BUTTON_SIZE.height, iconSize);
        Dimension customSize = new Dimension(width, height);
        return this.createItemButton(iSignal, type.getLabel(), customSize, BUTTON_INSET);
    }
}
