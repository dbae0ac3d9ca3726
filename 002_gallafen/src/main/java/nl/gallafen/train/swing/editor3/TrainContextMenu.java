/*
 * Builds the right-click popup for the switchboard panel and rebuilds its content on every click
 * from what lies under the mouse. On an empty spot it shows view options: antialiasing,
 * interpolation, grid and the overview position. On a model item it asks the controller's
 * ContextMenuBuilder for a header entry and then adds a type-specific submenu. All option changes
 * go through the SwitchboardController and are skipped while its isAllowed() returns false. The
 * option items are created once in buildMenu and only re-added on later clicks, so their check
 * marks are refreshed from the controller each time.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.settings.OverviewSide;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.train.swing.icon.CargoTypeIcon;
import nl.gallafen.train.swing.icon.FlagIcon;
import nl.gallafen.train.swing.icon.StateIcon;
import nl.gallafen.train.swing.menu.AccessoryMenu;
import nl.gallafen.train.swing.menu.AccessoryPopupMenu;
import nl.gallafen.train.swing.menu.ActionMenu;
import nl.gallafen.train.swing.menu.BlockMenu;
import nl.gallafen.train.swing.menu.BlockModeMenu;
import nl.gallafen.train.swing.menu.FeedbackMenu;
import nl.gallafen.train.swing.menu.RouteMenu;
import nl.gallafen.train.swing.menu.SignalRouteMenu;
import nl.gallafen.train.swing.menu.SwitchMenu;

/**
 * Context menu bound to one switchboard panel; menu content is held in the inherited popup and
 * rebuilt per click.
 */
class TrainContextMenu extends ContextMenuBase
{
    /**
     * The check items never drive state themselves: their actions toggle the controller's value,
     * and updateSelection copies that value back onto the item before each display.
     */
    private final JCheckBoxMenuItem antialiasItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem interpolatedItem = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem showGridItem = new JCheckBoxMenuItem();
    
    /**
     * Filled by the base class's fillMenu with the shortcut modifiers, then added to the popup
     * among the option items.
     */
    private final JMenu overviewMenu = new JMenu();
    /**
     * Each radio item carries its OverviewSide as a client property under the key
     * OverviewSide.class, which onOverviewSelected reads back.
     */
    private final JRadioButtonMenuItem noneItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem northItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem westItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem southItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem eastItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem windowItem = new JRadioButtonMenuItem();
    
    /**
     * Source and target of every option value and of the model searched for items under the mouse.
     */
    final SwitchboardController panel;
    
    public TrainContextMenu(SwitchboardController panel, SwitchboardPanel trains)
    {
        super(trains);
        
        this.panel = panel;
        // Hands the inherited popup to the controller before buildMenu runs; the popup stays empty
        // until populateAt fills it for a click.
        panel.setContextMenu(popup);
        
        // The same modifiers are used for the grid shortcut and passed on to fillMenu.
        int modifiers = InputModifiers.getShortcutMask();
        
        buildMenu(modifiers);
    }
    
    protected void buildMenu(int modifiers)
    {
        // Each ToolAction pairs a message key with a toggle method; one action object serves both
        // its check item and its action map entry.
        ToolAction antialias = new ToolAction("main.action.options.antialias", this::toggleAntialias);
        ToolAction interpolation = new ToolAction("main.action.options.interpolated", this::toggleInterpolation);
        ToolAction grid = new ToolAction("main.action.options.showgrid", this::toggleGrid);

        ActionListener selected = this::onOverviewSelected;
        
        // switchboard is the panel passed to the base constructor; with
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT the grid key works while focus is anywhere inside
        // that panel.
        InputMap inputMap = ((SwitchboardPanel)switchboard).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = ((SwitchboardPanel)switchboard).getActionMap();
        KeyStroke gridKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, modifiers);
        // The input map stores the grid action object as the action key, so the action map below
        // must use that same object as its key for the keystroke to resolve.
        inputMap.put(gridKeyStroke, grid);
        grid.setAccelerator(gridKeyStroke);
        actionMap.put(antialias, antialias);
        actionMap.put(interpolation, interpolation);
        actionMap.put(grid, grid);
        
        antialiasItem.setAction(antialias);
        interpolatedItem.setAction(interpolation);
        showGridItem.setAction(grid);
        
        Messages.localize(noneItem, "switchboard.overview.none");
        noneItem.putClientProperty(OverviewSide.class, OverviewSide.NONE);
        noneItem.addActionListener(selected);
        
        Messages.localize(northItem, "switchboard.overview.north");
        northItem.putClientProperty(OverviewSide.class, OverviewSide.NORTH);
        northItem.addActionListener(selected);
        
        Messages.localize(westItem, "switchboard.overview.west");
        westItem.putClientProperty(OverviewSide.class, OverviewSide.WEST);
        westItem.addActionListener(selected);
        
        Messages.localize(southItem, "switchboard.overview.south");
        southItem.putClientProperty(OverviewSide.class, OverviewSide.SOUTH);
        southItem.addActionListener(selected);
        
        Messages.localize(eastItem, "switchboard.overview.east");
        eastItem.putClientProperty(OverviewSide.class, OverviewSide.EAST);
        eastItem.addActionListener(selected);
        
        Messages.localize(windowItem, "switchboard.overview.window");
        // The window choice uses SwitchboardController.WINDOW_OVERVIEW instead of an OverviewSide
        // constant; updateSelection compares it by identity.
        windowItem.putClientProperty(OverviewSide.class, SwitchboardController.WINDOW_OVERVIEW);
        windowItem.addActionListener(selected);
        
        fillMenu(overviewMenu, modifiers);
    }
    
    /**
     * Takes the side from the item that fired, so one listener serves all six radio items; a
     * missing property gives null and nothing changes.
     */
    private void onOverviewSelected(ActionEvent event)
    {
        if(panel.isAllowed())
        {
            JComponent item = (JComponent)event.getSource();
            OverviewSide side = (OverviewSide)item.getClientProperty(OverviewSide.class);
            if(side != null)
            {
                panel.setOverviewSide(side);
            }
        }
    }
    
    /**
     * Reads the current value from the controller rather than from the check item, e.g.
     * isAntialias() true leads to setAntialias(false).
     */
    private void toggleAntialias()
    {
        if(panel.isAllowed())
        {
            panel.setAntialias(!panel.isAntialias());
        }
    }
    
    private void toggleInterpolation()
    {
        if(panel.isAllowed())
        {
            panel.setInterpolated(!panel.isInterpolated());
        }
    }
    
    private void toggleGrid()
    {
        if(panel.isAllowed())
        {
            panel.setGrid(!panel.isGrid());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void releaseAt(MouseEvent event)
    {
        // Without a builder there is nothing to notify, so a release does nothing.
        ContextMenuBuilder builder = panel.getBuilder();
        if(builder != null)
        {
            // Looks up the item at the mouse position in the controller's model; a release over
            // empty space is ignored.
            ResourceItem item = SwitchboardController.findItemAt(panel.getModel(), event);
            
            if(item != null)
            {
                builder.releaseTarget(item);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void populateAt(MouseEvent event)
    {
        // Cleared on every call so entries from the previous click never remain.
        popup.removeAll();
        
        ContextMenuBuilder builder = panel.getBuilder();
        if(builder != null)
        {
            ResourceItem item = SwitchboardController.findItemAt(panel.getModel(), event);
            
            // Nothing under the mouse, so the view options are shown instead of an item menu.
            if(item == null)
            {
                updateSelection();
            }
            else if(item instanceof Block2)
            {
                // This test comes before the chain below, so a block gets a submenu header from
                // createMenu and never reaches the other branches, even if it also matches one of
                // their types.
                Block2 block = (Block2)item;
                
                JMenuItem menuItem = builder.createMenu(block);
                popup.add(menuItem);
                
                BlockMenu.populate(popup, block);
            }
            else
            {
                // Every non-block item first gets a plain header entry; the branches below add to
                // it and some replace its icon.
                JMenuItem menuItem = builder.createMenuItem(item);
                popup.add(menuItem);
                
                // The first matching type wins, so an item that matches several of these types
                // gets only the submenu of the earliest test.
                if(item instanceof TrackElement)
                {
                    AccessoryMenu.populate(popup, (TrackElement)item);
                }
                else if(item instanceof SwitchingRoute)
                {
                    SwitchMenu.show(popup, (SwitchingRoute)item);
                }
                else if(item instanceof RailItem)
                {
                    FeedbackMenu.populate(popup, (RailItem)item);
                }
                else if(item instanceof Accessory)
                {
                    AccessoryPopupMenu.populate(popup, (Accessory)item);
                }
                else if(item instanceof ActionElement)
                {
                    ActionMenu.populate(popup, (ActionElement)item);
                }
                else if(item instanceof StationData)
                {
                    StationData station = (StationData)item;
                    // The header created by the builder gets its icon replaced by one drawn from
                    // the station's type.
                    menuItem.setIcon(new CargoTypeIcon(station.getType()));
                    
                    SignalRouteMenu.show(popup, station);
                }
                else if(item instanceof Turnout)
                {
                    Turnout turnout = (Turnout)item;
                    menuItem.setIcon(new FlagIcon(turnout.getTrackType()));
                    
                    RouteMenu.show(popup, turnout);
                }
                else if(item instanceof InterfaceConfig)
                {
                    InterfaceConfig config = (InterfaceConfig)item;
                    menuItem.setIcon(new StateIcon(config.getMode()));
                    
                    // Only intersections add a block-mode submenu; other interface configs show
                    // just the state icon.
                    if(config instanceof Intersection)
                    {
                        BlockModeMenu.show(popup, (Intersection)config);
                    }
                }
            }
        }
    }
    
    private void updateSelection()
    {
        // All values are read before prepareMenu, and prepareMenu and finishMenu enclose the whole
        // rebuild.
        boolean antialias = panel.isAntialias();
        boolean interpolated = panel.isInterpolated();
        boolean grid = panel.isGrid();
        OverviewSide side = panel.getOverviewSide();
        
        panel.prepareMenu();
        
        antialiasItem.setSelected(antialias);
        interpolatedItem.setSelected(interpolated);
        showGridItem.setSelected(grid);
        
        // noneItem follows hasSide() rather than equality with NONE, so it is checked for any side
        // value that reports no side.
        noneItem.setSelected(!side.hasSide());
        northItem.setSelected(side == OverviewSide.NORTH);
        westItem.setSelected(side == OverviewSide.WEST);
        southItem.setSelected(side == OverviewSide.SOUTH);
        eastItem.setSelected(side == OverviewSide.EAST);
        windowItem.setSelected(side == SwitchboardController.WINDOW_OVERVIEW);
        
        // Adding order fixes the visible layout: three check items, the overview submenu, then the
        // six radio items, separated twice.
        popup.add(antialiasItem);
        popup.add(interpolatedItem);
        popup.add(showGridItem);
        popup.addSeparator();
        popup.add(overviewMenu);
        popup.addSeparator();
        popup.add(noneItem);
        popup.add(northItem);
        popup.add(westItem);
        popup.add(southItem);
        popup.add(eastItem);
        popup.add(windowItem);
        
        panel.finishMenu();
    }
}
