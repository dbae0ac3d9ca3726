/*
 * Context menu and keyboard actions for the switchboard view, built on AbstractMouseHandler, which
 * provides the popupMenu and zoomable fields and whose handleClick and buildPopup are overridden
 * here. A click on an item hands it to the panel's ItemMenuBuilder. A popup request over an item
 * shows that item's entry plus content for its type; over empty space it shows the rendering
 * toggles, sideMenu and the overview placement items. Toggles and side choices change the panel
 * only while owner.isActive holds, which updateMenuState switches off while it sets the
 * selections.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.model.LocBlock;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.icon.CargoTypeIcon;
import nl.gallafen.train.swing.icons.SwitchStateIcon;
import nl.gallafen.train.swing.icons.TypeIcon;
import nl.gallafen.train.swing.popup.BlockModeMenu;
import nl.gallafen.train.swing.menu.LightMenu;
import nl.gallafen.train.swing.menu.LocBlockMenu;
import nl.gallafen.train.swing.popup.RouteActionMenu;
import nl.gallafen.train.swing.popup.RouteMenu;
import nl.gallafen.train.swing.menu.SensorMenu;
import nl.gallafen.train.swing.popup.SignalAspectMenu;
import nl.gallafen.train.swing.menu.TrackPartMenu;
import nl.gallafen.train.swing.menu.AccessoryPopupMenu;
import nl.gallafen.train.swing.scroll.SwitchboardView;

class SwitchboardPopupMenu
        extends AbstractMouseHandler {

    private final JCheckBoxMenuItem antiAliasItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem interpolatedItem =
            new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem gridItem = new JCheckBoxMenuItem();
    /**
     * Filled by the inherited buildZoomMenu in installActions and shown only in the empty-space
     * menu.
     */
    private final JMenu sideMenu = new JMenu();
    /**
     * No ButtonGroup is created here; updateMenuState sets each item's selection from the panel's
     * current side.
     */
    private final JRadioButtonMenuItem noneSideItem =
            new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem northItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem westItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem southItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem eastItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem windowItem = new JRadioButtonMenuItem();
    final SwitchboardPanel2 owner;
    /**
     * The popup menu the base class shows, and the view it listens to.
     */
    private final JPopupMenu popup = popupMenu;
    /**
     * Field initializers run after super(switchboard), so these copies hold the base class's
     * values. installActions, called later in the constructor, depends on that, and casts
     * component to the SwitchboardView passed in.
     */
    private final ZoomableComponent component = zoomable;

    public SwitchboardPopupMenu(SwitchboardPanel2 owner, SwitchboardView switchboard) {
        super(switchboard);
        this.owner = owner;
        installActions(InputModifiers.getShortcutMask());
    }

    protected void installActions(int shortcutMask) {
        NamedAction antiAliasAction = new RunnableAction(
                "main.action.options.antialias", this::toggleAntiAlias);
        NamedAction interpolatedAction = new RunnableAction(
                "main.action.options.interpolated", this::toggleInterpolated);
        NamedAction gridAction = new RunnableAction(
                "main.action.options.showgrid", this::toggleShowGrid);
        // One listener instance serves all six side items.
        ActionListener actionListener = new MenuItemActionListener(this);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the shortcut fire while focus is on the view or
        // on anything inside it.
        InputMap inputMap = ((SwitchboardView) component)
                .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = ((SwitchboardView) component)
                .getActionMap();
        // Only the grid toggle gets a key, G with the shortcut mask; the same stroke is also given
        // to the action through setAccelerator.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_G, shortcutMask);
        inputMap.put(key, gridAction);
        gridAction.setAccelerator(key);
        // Actions are keyed by the action object itself. The input map's value for the key is
        // gridAction, which therefore matches its key in the action map.
        actionMap.put(antiAliasAction, antiAliasAction);
        actionMap.put(interpolatedAction, interpolatedAction);
        actionMap.put(gridAction, gridAction);
        // A check box runs its toggle, which flips the panel's current value rather than reading
        // the box's selected state.
        antiAliasItem.setAction(antiAliasAction);
        interpolatedItem.setAction(interpolatedAction);
        gridItem.setAction(gridAction);

        Localizer.setText(noneSideItem, "switchboard.overview.none");
        // Each side item carries its Direction as a client property, read back by
        // MenuItemActionListener.
        noneSideItem.putClientProperty(Direction.class, Direction.NONE);
        noneSideItem.addActionListener(actionListener);
        Localizer.setText(northItem, "switchboard.overview.north");
        northItem.putClientProperty(Direction.class, Direction.NORTH);
        northItem.addActionListener(actionListener);
        Localizer.setText(westItem, "switchboard.overview.west");
        westItem.putClientProperty(Direction.class, Direction.WEST);
        westItem.addActionListener(actionListener);
        Localizer.setText(southItem, "switchboard.overview.south");
        southItem.putClientProperty(Direction.class, Direction.SOUTH);
        southItem.addActionListener(actionListener);
        Localizer.setText(eastItem, "switchboard.overview.east");
        eastItem.putClientProperty(Direction.class, Direction.EAST);
        eastItem.addActionListener(actionListener);
        Localizer.setText(windowItem, "switchboard.overview.window");
        // Uses the panel's WINDOW_SIDE constant, the same value onWindowClosed compares against.
        windowItem.putClientProperty(Direction.class,
                SwitchboardPanel2.WINDOW_SIDE);
        windowItem.addActionListener(actionListener);

        buildZoomMenu(sideMenu, shortcutMask);
    }

    /**
     * Lets the popup open on another component as well, such as the scroll pane around the view
     * or the overview.
     */
    public void install(JComponent component) {
        attach(component);
    }

    /**
     * Pairs with install for the same component; removeOverview and closeOverview call it for each
     * component they installed on.
     */
    public void uninstall(JComponent component) {
        detach(component);
    }

    /**
     * Stops listening to the view and empties the popup.
     */
    public void dispose() {
        detach();
        popup.removeAll();
    }

    private void toggleAntiAlias() {
        // Outside isActive the key or menu action does nothing. For example, while updateMenuState
        // runs, updateDepth is 1 and the toggle is skipped.
        if (owner.isActive()) {
            owner.setAntiAlias(!owner.isAntiAlias());
        }
    }

    private void toggleInterpolated() {
        if (owner.isActive()) {
            owner.setInterpolated(!owner.isInterpolated());
        }
    }

    private void toggleShowGrid() {
        if (owner.isActive()) {
            owner.setShowGrid(!owner.isShowGrid());
        }
    }

    @Override
    public void handleClick(MouseEvent event) {
        ItemMenuBuilder menuBuilder = owner.getMenuProvider();
        // With no ItemMenuBuilder, or no item under the pointer, the click is ignored.
        if (menuBuilder != null) {
            Item2 item = SwitchboardPanel2.findItemAt(owner.getSwitchboardView(),
                    event);
            if (item != null) {
                menuBuilder.activate(item);
            }
        }
    }

    @Override
    public void buildPopup(MouseEvent event) {
        // The menu is rebuilt from scratch on every request, so entries for a previously clicked
        // item never remain.
        popup
                .removeAll();
        ItemMenuBuilder menuBuilder = owner.getMenuProvider();
        // With no ItemMenuBuilder the popup stays empty, even over empty space.
        if (menuBuilder != null) {
            Item2 item = SwitchboardPanel2.findItemAt(owner.getSwitchboardView(),
                    event);
            if (item == null) {
                updateMenuState();
            }
            else if (item instanceof LocBlock) {
                LocBlock locBlock = (LocBlock) item;
                JMenuItem menuItem = menuBuilder.createItem(locBlock);
                popup
                        .add(menuItem);
                LocBlockMenu.show(popup
                        , locBlock);
            }
            else {
                JMenuItem menuItem = menuBuilder.createItem(item);
                popup
                        .add(menuItem);
                // The chain takes the first matching type, so the earlier test wins for an item of
                // several of these types. Items matching none get only the builder's entry.
                if (item instanceof TrackPart) {
                    TrackPartMenu.show(popup
                            , (TrackPart) item);
                }
                else if (item instanceof SwitchingRoute) {
                    BlockModeMenu.show(popup
                            , (SwitchingRoute) item);
                }
                else if (item instanceof Sensor) {
                    SensorMenu.show(popup
                            , (Sensor) item);
                }
                else if (item instanceof Accessory) {
                    AccessoryPopupMenu.populate(popup
                            , (Accessory) item);
                }
                else if (item instanceof Light) {
                    LightMenu.show(popup
                            , (Light) item);
                }
                else if (item instanceof Junction) {
                    Junction junction = (Junction) item;
                    menuItem.setIcon(new CargoTypeIcon(junction.getType()));
                    RouteMenu.show(popup
                            , junction);
                }
                else if (item instanceof Turnout) {
                    Turnout stateSource = (Turnout) item;
                    menuItem.setIcon(new SwitchStateIcon(stateSource.getLaneType()));
                    RouteActionMenu.show(popup
                            , stateSource);
                }
                else if (item instanceof PartSource) {
                    PartSource partSource = (PartSource) item;
                    menuItem.setIcon(new TypeIcon(partSource.getKind()));
                    SignalAspectMenu.show(popup
                            , partSource);
                }
            }
        }
    }

    /**
     * The values are read first, and all selections are then set between beginUpdate and
     * endUpdate, so any handler checking isActive treats them as made by the panel.
     */
    private void updateMenuState() {
        boolean antiAlias = owner.isAntiAlias();
        boolean interpolated = owner.isInterpolated();
        boolean showGrid = owner.isShowGrid();
        Direction side = owner.getOverviewSide();

        owner.beginUpdate();

        antiAliasItem.setSelected(antiAlias);
        interpolatedItem.setSelected(interpolated);
        gridItem.setSelected(showGrid);
        // The none item is selected for every unset side; a set side other than the five listed
        // selects no item.
        noneSideItem.setSelected(!side.isSet());
        northItem.setSelected(side == Direction.NORTH);
        westItem.setSelected(side == Direction.WEST);
        southItem.setSelected(side == Direction.SOUTH);
        eastItem.setSelected(side == Direction.EAST);
        windowItem.setSelected(side == SwitchboardPanel2.WINDOW_SIDE);

        // Items are added again each time because buildPopup emptied the popup. The same item
        // objects are reused, so the selections set above are what the user sees.
        popup
                .add(antiAliasItem);
        popup
                .add(interpolatedItem);
        popup
                .add(gridItem);
        popup
                .addSeparator();
        popup
                .add(sideMenu);
        popup
                .addSeparator();
        popup
                .add(noneSideItem);
        popup
                .add(northItem);
        popup
                .add(westItem);
        popup
                .add(southItem);
        popup
                .add(eastItem);
        popup
                .add(windowItem);
        owner.endUpdate();
    }
}
