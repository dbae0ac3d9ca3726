/*
 * Builds an element palette from two vertical toolbars: track, turnouts, other switches and
 * drawings on the west side, and signals grouped by country on the east side. It also keeps track
 * of which button is selected. Every button is wrapped in a PaletteButton and stored in the
 * buttons list in creation order, and that order drives selectIndex and keyboard cycling. A popup
 * menu of check boxes hides or shows groups of buttons by element type or country, and these
 * states can be saved to and loaded from config. Activate, delete and nudge requests on the
 * selection are forwarded to a PaletteCallback set by the owner.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.model.Country;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.render.BlockItem;
import nl.gallafen.train.swing.render.BufferItem;
import nl.gallafen.train.swing.render.CurveItem;
import nl.gallafen.train.swing.render.DecouplerItem;
import nl.gallafen.train.swing.render.DefaultStyle;
import nl.gallafen.train.swing.render.DirectionItem;
import nl.gallafen.train.swing.render.Divider;
import nl.gallafen.train.swing.render.FeedbackItem;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.ItemTheme;
import nl.gallafen.train.swing.render.ItemView;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.LinkItem;
import nl.gallafen.train.swing.items.PaletteCallback;
import nl.gallafen.train.swing.render.Placeable;
import nl.gallafen.train.swing.render.Refreshable;
import nl.gallafen.train.swing.render.RelayComponent;
import nl.gallafen.train.swing.render.SignalItem;
import nl.gallafen.train.swing.render.StraightItem;
import nl.gallafen.train.swing.render.SymbolIcon;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackItem2;
import nl.gallafen.train.swing.render.TransferTableItem;
import nl.gallafen.train.swing.render.TurnoutComponent;
import nl.gallafen.train.swing.render.TurnoutItem;
import nl.gallafen.train.swing.board.BuildingItem;
import nl.gallafen.train.swing.board.ImageItem;
import nl.gallafen.train.swing.board.PlatformItem;
import nl.gallafen.train.swing.board.SimpleItem;
import nl.gallafen.train.swing.board.StationItem;
import nl.gallafen.train.swing.board.StyleWrapper;
import nl.gallafen.train.swing.board.TextItem;
import nl.gallafen.train.swing.render.signal.DetectorSwitch;
import nl.gallafen.train.swing.render.signal.DoubleSwitch;
import nl.gallafen.train.swing.items.signal.Indicator;
import nl.gallafen.train.swing.render.signal.SignalPainter;
import nl.gallafen.train.swing.dispatch.PanelListener;

public class ItemPalette extends BasePanel implements Configurable
{
    /**
     * Padding around a combined signal's painted size: MARGIN is added on both axes, and
     * EXTRA_MARGIN is added only on the width.
     */
    private static final int MARGIN = 4;
    private static final int EXTRA_MARGIN = 8;
    /**
     * Fixed size of ordinary element buttons; signal buttons use the wider size below.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(33, 25);
    private static final Dimension WIDE_BUTTON_SIZE = new Dimension(45, 25);
    /**
     * Filter check boxes for the popup menu; each one shows or hides one group of buttons, and
     * each starts selected.
     */
    private final JCheckBoxMenuItem tracksItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem turnoutsItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem switchesOtherItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem drawingsItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem germanSignalItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem swissSignalItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem dutchSignalItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem belgianSignalItem = new JCheckBoxMenuItem();
    /**
     * One popup menu is shared, and its trigger listener is attached to both toolbars, every
     * separator and every button, so the filter menu can be reached from any part of the palette.
     */
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final PopupTriggerListener popupListener = new PopupTriggerListener(popupMenu);
    /**
     * Taken from the train controller once in the constructor and handed to the element
     * constructors that need them.
     */
    private final nl.gallafen.train.swing.format.TrainFormatter controller;
    private final nl.gallafen.train.swing.format.ItemFormatter trackContext;
    private final nl.gallafen.train.swing.format.InfoFormatter blockContext;
    /**
     * Icon painter for enabled buttons; the disabled variant wraps the same theme through
     * StyleWrapper.
     */
    private final SymbolStyle iconSource;
    private final SymbolStyle disabledIconSource;
    /**
     * Last value passed to setReadOnly, used to skip calls that would change nothing; it starts
     * false.
     */
    private boolean suspended;
    /**
     * PaletteButton wrappers in creation order, which is also the order used for keyboard cycling
     * and selectIndex.
     */
    private final nl.gallafen.common.ObjectList buttons = nl.gallafen.common.ObjectList.create();
    private final JPanel toolPanel = new JPanel();
    /**
     * May be null, in which case activate, delete and nudge requests are dropped.
     */
    private PaletteCallback callback;
    /**
     * Set to the first button created, so it is non-null once construction finishes;
     * PaletteButton.select changes it later.
     */
    private PaletteButton selectedButton;

    /**
     * Uses the default switchboard look.
     */
    public ItemPalette(nl.gallafen.train.swing.TrainController trainController) {this(trainController, SwitchboardLook.DEFAULT);}

    public ItemPalette(nl.gallafen.train.swing.TrainController trainController, SwitchboardLook look)
    {
        controller = trainController.getLayout();
        trackContext = trainController.getDrawing();
        blockContext = trainController.getPalette();
        // Both icon styles are built from the look's palette theme.
        ItemTheme theme = look.getPalette();
        iconSource = new DefaultStyle(theme);
        disabledIconSource = new DefaultStyle(StyleWrapper.wrap(theme));
        // The toolbars are built first because they create every button, and the filter listeners
        // added by initMenu work on that button list.
        buildToolbars();
        initMenu();
    }

    /**
     * Resets the element behind every button, then drops the button wrappers and removes the
     * toolbars from the panel.
     */
    public void dispose()
    {
        for (Iterator it = buttons.iterator(); it.hasNext();) ((PaletteButton) it.next()).getElement().reset();
        buttons.clear();
        toolPanel.removeAll();
    }

    private void buildToolbars()
    {
        // Text must be set before any separator is added, because addFilterSeparator copies each
        // check box's text into its tooltip.
        Localizer.applyTo(tracksItem, "item.editor.board.tracks");
        Localizer.applyTo(turnoutsItem, "item.editor.board.turnouts");
        Localizer.applyTo(switchesOtherItem, "item.editor.board.switches.other");
        Localizer.applyTo(drawingsItem, "item.editor.board.drawings");
        Localizer.applyTo(germanSignalItem, "item.editor.board.signals.german");
        Localizer.applyTo(swissSignalItem, "item.editor.board.signals.swiss");
        Localizer.applyTo(dutchSignalItem, "item.editor.board.signals.dutch");
        Localizer.applyTo(belgianSignalItem, "item.editor.board.signals.belgian");
        // Toolbar that cannot be dragged off, with rollover borders on the buttons.
        JToolBar tools = new JToolBar(SwingConstants.VERTICAL);
        tools.setFloatable(false);
        tools.setRollover(true);
        // track
        tools.add(createElementButton(new StraightItem(), Messages.get("item.straight")));
        // The two curve variants, built with arguments 1 and 2, share the same tooltip.
        tools.add(createElementButton(new CurveItem(1), Messages.get("item.curve")));
        tools.add(createElementButton(new CurveItem(2), Messages.get("item.curve")));
        tools.add(createElementButton(new DirectionItem(), Messages.get("item.direction")));
        tools.add(createElementButton(new BufferItem(), Messages.get("item.buffer")));
        tools.add(createElementButton(new LinkItem(), Messages.get("item.link")));
        // turnouts
        addFilterSeparator(tools, turnoutsItem);
        tools.add(createDefaultTurnoutButton(TurnoutShape.LEFT));
        tools.add(createDefaultTurnoutButton(TurnoutShape.RIGHT));
        tools.add(createDefaultTurnoutButton(TurnoutShape.THREE_WAY));
        tools.add(createDefaultTurnoutButton(TurnoutShape.Y_TYPE));
        tools.add(createDefaultTurnoutButton(TurnoutShape.DOUBLE_SLIP));
        tools.add(createDefaultTurnoutButton(TurnoutShape.CROSS_FIXED));
        // Second fixed cross, created in state 2, so createTurnoutButton clears the selection of
        // its item.
        tools.add(createTurnoutButton(TurnoutShape.CROSS_FIXED, 2, false));
        // other switches
        addFilterSeparator(tools, switchesOtherItem);
        // These elements receive contexts from the train controller, unlike the plain track items
        // above.
        tools.add(createElementButton(new FeedbackItem(trackContext), Localizer.getText("feedback")));
        tools.add(createElementButton(new BlockItem(blockContext), Messages.get("block")));
        tools.add(createElementButton(new TrackItem2(), Messages.get("trackroute")));
        tools.add(createElementButton(new DecouplerItem(controller), Localizer.getText("decoupler")));
        tools.add(createElementButton(new RelayComponent(RelayType.ON_OFF, controller), Messages.get("relay")));
        tools.add(createElementButton(new SignalItem(controller, trackContext, blockContext), Messages.get("turntable")));
        tools.add(createElementButton(new TransferTableItem(controller, trackContext, blockContext), Messages.get("transfer.table")));
        // drawing
        addFilterSeparator(tools, drawingsItem);
        tools.add(createElementButton(new TextItem(), Messages.get("text.label")));
        tools.add(createElementButton(new PlatformItem(), Messages.get("draw.platform")));
        tools.add(createElementButton(new StationItem(), Messages.get("draw.station")));
        tools.add(createElementButton(new BuildingItem(), Messages.get("draw.building")));
        tools.add(createElementButton(new ImageItem(), Messages.get("draw.image")));
        // Lets the filter menu open from the empty parts of the toolbar as well.
        tools.addMouseListener(popupListener);
        // Signals get their own vertical toolbar, which is placed east of the element toolbar.
        JToolBar signals = new JToolBar(SwingConstants.VERTICAL);
        signals.setFloatable(false);
        signals.setRollover(true);
        // signals
        signals.add(createNamedSignalButton(SymbolKind.GENERAL, Messages.get("signal.type.general")));
        // German
        addFilterSeparator(signals, germanSignalItem);
        signals.add(createSignalButton(SymbolKind.DE_HP0_1));
        signals.add(createSignalButton(SymbolKind.DE_HP0_2));
        signals.add(createSignalButton(SymbolKind.DE_HP0_1_2));
        signals.add(createSignalButton(SymbolKind.DE_HP0_1_2_SH1));
        signals.add(createSignalButton(SymbolKind.DE_SH0_1));
        signals.add(createSignalButton(SymbolKind.DE_VR0_1_2));
        // Combined main and distant signal buttons are sized from the painted signal; see
        // createCombinedSignalButton.
        signals.add(createCombinedSignalButton(SymbolKind.DE_HP0_1_2, SymbolKind.DE_VR0_1_2));
        // Swiss signals
        addFilterSeparator(signals, swissSignalItem);
        signals.add(createSignalButton(SymbolKind.CH_L_HOME2));
        signals.add(createSignalButton(SymbolKind.CH_L_HOME3));
        signals.add(createSignalButton(SymbolKind.CH_L_HOME4));
        signals.add(createSignalButton(SymbolKind.CH_L_HOME5));
        signals.add(createSignalButton(SymbolKind.CH_L_HOME7));
        signals.add(createSignalButton(SymbolKind.CH_L_SHUNT));
        signals.add(createSignalButton(SymbolKind.CH_L_WARNING));
        signals.add(createSignalButton(SymbolKind.CH_L_MIXED));
        signals.add(createCombinedSignalButton(SymbolKind.CH_L_HOME3, SymbolKind.CH_L_WARNING));
        // Dutch signals
        addFilterSeparator(signals, dutchSignalItem);
        signals.add(createSignalButton(SymbolKind.NL_P));
        signals.add(createSignalButton(SymbolKind.NL_LOW));
        signals.add(createSignalButton(SymbolKind.NL_V));
        // Belgian signals
        addFilterSeparator(signals, belgianSignalItem);
        signals.add(createSignalButton(SymbolKind.BE_HOME));
        signals.add(createSignalButton(SymbolKind.BE_WARNING));
        signals.add(createSignalButton(SymbolKind.BE_HOME_R));
        signals.add(createSignalButton(SymbolKind.BE_WARNING_R));
        signals.addMouseListener(popupListener);
        // panel
        toolPanel.setLayout(new BorderLayout());
        toolPanel.add(tools, BorderLayout.WEST);
        toolPanel.add(signals, BorderLayout.EAST);
    }

    /**
     * Adds a group separator that carries the check box text as its tooltip, opens the filter
     * menu, and flips the check box on a double click, which in turn fires that group's filter
     * listener.
     */
    private void addFilterSeparator(JToolBar tracks, JCheckBoxMenuItem item)
    {
        JComponent separator = new JToolBar.Separator();
        separator.setToolTipText(item.getText());
        separator.addMouseListener(popupListener);
        separator.addMouseListener(new DoubleClickToggle(this, item));
        tracks.add(separator);
    }

    /**
     * Selections are set before any listener is attached, so building the menu does not run the
     * filters. The country client properties tell the shared signal listener which country each
     * check box stands for.
     */
    private void initMenu()
    {
        tracksItem.setSelected(true);
        turnoutsItem.setSelected(true);
        switchesOtherItem.setSelected(true);
        drawingsItem.setSelected(true);
        germanSignalItem.setSelected(true);
        swissSignalItem.setSelected(true);
        dutchSignalItem.setSelected(true);
        belgianSignalItem.setSelected(true);
        germanSignalItem.putClientProperty(Country.class, Country.GERMAN);
        swissSignalItem.putClientProperty(Country.class, Country.SWISS);
        dutchSignalItem.putClientProperty(Country.class, Country.DUTCH);
        belgianSignalItem.putClientProperty(Country.class, Country.BELGIAN);
        tracksItem.addItemListener(new TrackFilterListener(this));
        turnoutsItem.addItemListener(new TurnoutFilterListener(this));
        switchesOtherItem.addItemListener(new SwitchFilterListener(this));
        drawingsItem.addItemListener(new DrawingFilterListener(this));
        // A single listener serves all four countries, telling them apart by the client property.
        SignalFilterListener signalListener = new SignalFilterListener(this);
        germanSignalItem.addItemListener(signalListener);
        swissSignalItem.addItemListener(signalListener);
        dutchSignalItem.addItemListener(signalListener);
        belgianSignalItem.addItemListener(signalListener);
        popupMenu.add(tracksItem);
        popupMenu.add(turnoutsItem);
        popupMenu.add(switchesOtherItem);
        popupMenu.add(drawingsItem);
        // Separates the element filters from the country signal filters.
        popupMenu.addSeparator();
        popupMenu.add(germanSignalItem);
        popupMenu.add(swissSignalItem);
        popupMenu.add(dutchSignalItem);
        popupMenu.add(belgianSignalItem);
    }

    /**
     * Shows or hides every button whose element is Refreshable or an ItemView.
     */
    protected void setTracksVisible(boolean visible)
    {

        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            LayoutElement element = eb.getElement();
            if ((element instanceof Refreshable) ||
                (element instanceof ItemView)) {
                eb.setButtonVisible(visible);
            }
        }
    }

    /**
     * Shows or hides every button whose element is a TurnoutItem, including the TurnoutComponent
     * variant.
     */
    protected void setTurnoutsVisible(boolean visible)
    {
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            LayoutElement element = eb.getElement();
            if (element instanceof TurnoutItem) {
                eb.setButtonVisible(visible);
            }
        }
    }

    /**
     * Covers grid cells that are neither turnouts nor signal indicators, because those two kinds
     * have their own filters.
     */
    protected void setSwitchesOtherVisible(boolean visible)
    {
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            LayoutElement element = eb.getElement();
            if ((element instanceof GridCell) && !(element instanceof TurnoutItem) && !(element instanceof Indicator)) {
                eb.setButtonVisible(visible);
            }
        }
    }

    /**
     * Only Indicator elements whose country matches are affected; signals of another country keep
     * their visibility.
     */
    void setSignalsVisible(Country country, boolean visible)
    {
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            LayoutElement element = eb.getElement();
            if (element instanceof Indicator) {
                Indicator signal = (Indicator) element;
                if (signal.getCountry() == country) {
                    eb.setButtonVisible(visible);
                }
            }
        }
    }

    /**
     * Drawing elements are recognised by being SimpleItem instances.
     */
    void setDrawingsVisible(boolean visible)
    {
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            LayoutElement element = eb.getElement();
            if (element instanceof SimpleItem) {
                eb.setButtonVisible(visible);
            }
        }
    }

    private JToggleButton createDefaultTurnoutButton(TurnoutShape type)
    {
        return createTurnoutButton(type, 1, false);
    }

    /**
     * With extended set to true, the item is the component variant with block context and
     * horizontal text; every call in this class passes false.
     */
    private JToggleButton createTurnoutButton(TurnoutShape type, int state, boolean extended)
    {
        TurnoutItem item = extended
                ? new TurnoutComponent(type, controller, state, blockContext, TextDirection.HORIZONTAL)
                : new TurnoutItem(type, controller, state);
        // A cross created in state 2 starts with its element unselected, while other shapes and
        // states keep the constructor's choice.
        if (type.isCross() && (state == 2)) {
            item.setSelected(false);
        }
        return createElementButton(item, type.getLabel());
    }

    /**
     * Element buttons are 33 by 25 pixels with a 25 by 25 icon.
     */
    private JToggleButton createElementButton(LayoutElement element, String tooltip)
    {
        return createToggleButton(element, tooltip, BUTTON_SIZE, 25, 25);
    }

    /**
     * The tooltip is the kind's own label.
     */
    private JToggleButton createSignalButton(SymbolKind signalType)
    {
        return createNamedSignalButton(signalType, signalType.getLabel());
    }

    /**
     * Signal buttons are 45 by 25 pixels with a 25 by 25 icon, and the element is a DetectorSwitch
     * for the given kind.
     */
    private JToggleButton createNamedSignalButton(SymbolKind signalType, String name)
    {
        return createToggleButton(DetectorSwitch.create(signalType, controller), name, WIDE_BUTTON_SIZE, 25, 25);
    }

    /**
     * Grows the button to fit both signals. With a painted size of 30, the width is max(45,
     * 30+4+8) = 45, the height is max(25, 30+4) = 34, and the icon is 34 by 34.
     */
    private JToggleButton createCombinedSignalButton(SymbolKind mainType, SymbolKind distantType)
    {
        int size = SignalPainter.getSize(mainType, distantType);
        int width = Math.max(WIDE_BUTTON_SIZE.width, size + MARGIN + EXTRA_MARGIN);
        int height = Math.max(WIDE_BUTTON_SIZE.height, size + MARGIN);
        Dimension buttonSize = new Dimension(width, height);
        return createToggleButton(DoubleSwitch.create(mainType, distantType, controller), Localizer.getText("signal.type.combined"), buttonSize, size + MARGIN, size + MARGIN);
    }

    /**
     * Wraps the element in a PaletteButton and fixes the button size by giving minimum, preferred
     * and maximum the same value. It then installs enabled and disabled symbol icons and hooks a
     * repaint listener onto the element.
     */
    private JToggleButton createToggleButton(LayoutElement element, String tooltip, Dimension buttonSize, int iconWidth, int iconHeight)
    {
        JToggleButton button = new JToggleButton();
        // isToggleable sets the flag that setReadOnly(false) uses to decide which buttons stay
        // enabled.
        PaletteButton eb = new PaletteButton(this, element, button, isToggleable(element));
        button.setMinimumSize(buttonSize);
        button.setPreferredSize(buttonSize);
        button.setMaximumSize(buttonSize);
        button.setRolloverEnabled(true);
        button.setToolTipText(tooltip);
        button.setIcon(new SymbolIcon(element, iconSource, iconWidth, iconHeight));
        button.setDisabledIcon(new SymbolIcon(element, disabledIconSource, iconWidth, iconHeight));
        button.addMouseListener(popupListener);
        PanelListener l = new ButtonRepaintListener(this, button);
        element.addListener(l);
        // The very first button created, the straight track, becomes the initial selection.
        if (selectedButton == null) {
            selectedButton = eb;
            selectedButton.select();
        }
        // Added after the selection step, so the button's position in the list matches its
        // creation order.
        buttons.add(eb);
        return button;
    }

    /**
     * Marks Divider, ItemView and Placeable elements; when setReadOnly is called with false, only
     * buttons marked this way stay enabled.
     */
    private boolean isToggleable(LayoutElement item)
    {
        return (item instanceof Divider) ||
               (item instanceof ItemView) ||
               (item instanceof Placeable);
    }

    public void setEnabledAll(boolean state)
    {
        // Only the first button is checked. If its enabled state already equals the request, no
        // button is touched; otherwise every button is set. On an empty palette nothing happens.
        if (buttons.isEmpty() || (((PaletteButton) buttons.get(0)).isButtonEnabled() == state)) return;
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            PaletteButton eb = (PaletteButton) it.next();
            eb.setButtonEnabled(state);
        }
    }

    public void setReadOnly(boolean state)
    {
        // With true every button becomes enabled, and with false only buttons with the
        // initiallyEnabled flag stay enabled. A repeated call with the same value does nothing, so
        // a first call with false changes nothing.
        if (suspended != state) {
            for (Iterator it = buttons.iterator(); it.hasNext();) {
                PaletteButton eb = (PaletteButton) it.next();
                eb.setButtonEnabled(state || eb.getInitiallyEnabled());
            }
            suspended = state;
        }
    }

    public void setCallback(PaletteCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Called by PaletteButton on space or a double click; ignored when no callback is set.
     */
    void activateSelected()
    {
        if (callback != null) callback.activate();
    }

    /**
     * Called by PaletteButton on backspace or delete.
     */
    void deleteSelected()
    {
        if (callback != null) callback.delete();
    }

    /**
     * Called by PaletteButton on the arrow, T or R keys held with a modifier; forward is true for
     * right or T.
     */
    void nudgeSelected(boolean forward)
    {
        if (callback != null) callback.nudge(forward);
    }

    /**
     * Read and written by PaletteButton when the selection moves.
     */
    PaletteButton getSelectedButton()
    {
        return selectedButton;
    }

    void setSelectedButton(PaletteButton selected)
    {
        this.selectedButton = selected;
    }

    @Override
    public JComponent getComponent()
    {
        return toolPanel;
    }

    /**
     * Never null after construction, because the first created button is selected.
     */
    public LayoutElement getSelectedElement()
    {
        return selectedButton.getElement();
    }

    /**
     * Acts on the selected element, which is not necessarily the one whose button has focus.
     */
    public void setSelectedState(boolean state)
    {
        selectedButton.setElementState(state);
    }

    public void selectIndex(int index)
    {
        // Wraps the index around the button count; with 40 buttons, index 42 selects button 2. It
        // expects a non-negative index and at least one button.
        PaletteButton button = (PaletteButton) buttons.get(index % buttons.size());
        button.select();
    }

    public void selectNext()
    {
        // Walks forward from the current selection, wrapping at the end, and selects the first
        // visible and enabled button. With 5 buttons and the selection at 3, it tries 4, 0, 1 and
        // 2; if none qualifies, the selection stays as it is.
        int index = buttons.indexOf(selectedButton);
        int count = buttons.size();
        for (int i = 1; i < count; i++) {
            int nextIndex = (index + i) % count;
            PaletteButton eb = (PaletteButton) buttons.get(nextIndex);
            if (eb.isUsable()) {
                eb.select();
                return;
            }
        }
    }

    public void selectPrevious()
    {
        int index = buttons.indexOf(selectedButton);
        int count = buttons.size();
        for (int i = 1; i < count; i++) {
            // Adding count keeps the value non-negative; with 5 buttons and index 1, the tries are
            // 0, 4, 3 and 2.
            int nextIndex = (index + count - i) % count;
            PaletteButton eb = (PaletteButton) buttons.get(nextIndex);
            if (eb.isUsable()) {
                eb.select();
                return;
            }
        }
    }

    public void loadFilterState(ConfigElement config)
    {
        // A check box fires its filter listener only when its state actually changes. Missing keys
        // default to shown, and a null config leaves the filters as they are.
        if (config != null) {
            tracksItem.setSelected(config.getBoolean("tracks", true));
            turnoutsItem.setSelected(config.getBoolean("turnouts", true));
            switchesOtherItem.setSelected(config.getBoolean("switches.other", true));
            drawingsItem.setSelected(config.getBoolean("drawings", true));
            germanSignalItem.setSelected(config.getBoolean("signals.german", true));
            swissSignalItem.setSelected(config.getBoolean("signals.swiss", true));
            dutchSignalItem.setSelected(config.getBoolean("signals.dutch", true));
            belgianSignalItem.setSelected(config.getBoolean("signals.belgian", true));
        }
    }

    public void saveFilterState(ConfigElement config)
    {
        // Writes under the same keys that loadFilterState reads; config must not be null.
        config.setBoolean("tracks", tracksItem.isSelected());
        config.setBoolean("turnouts", turnoutsItem.isSelected());
        config.setBoolean("switches.other", switchesOtherItem.isSelected());
        config.setBoolean("drawings", drawingsItem.isSelected());
        config.setBoolean("signals.german", germanSignalItem.isSelected());
        config.setBoolean("signals.swiss", swissSignalItem.isSelected());
        config.setBoolean("signals.dutch", dutchSignalItem.isSelected());
        config.setBoolean("signals.belgian", belgianSignalItem.isSelected());
    }
}
