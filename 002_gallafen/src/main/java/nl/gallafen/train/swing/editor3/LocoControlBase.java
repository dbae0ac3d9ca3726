/*
 * Builds a popup menu that drives the selected locomotive: speed up and down items, direction
 * choices, a stop item and one check box item per bound function id. Function ids get key strokes
 * through bindAll or bindMenuItem, which fill the input and action maps and record each stroke in
 * keyMap, which the key listener on the display component reads. Before the popup appears,
 * PopupRefreshListener calls refreshMenu, which sets the checked, visible and enabled state and
 * the labels from the selected locomotive. The direction, stop and reset operations look up the
 * selected locomotive when they run and do nothing while none is selected.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ToggleIcon;
import nl.gallafen.swing.text.Messages;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.swing.MainFrame;

public abstract class LocoControlBase extends AbstractTrainMenu
{
    protected final JMenu menu = new JMenu();
    private final JMenuItem speedUpItem = new JMenuItem();
    private final JMenuItem speedDownItem = new JMenuItem();
    /**
     * Maps each function id to its menu item; putMenuItem fills it, and getMenuItem, refreshMenu,
     * applyFont and populateMenu read it.
     */
    private final Map menuItems = nl.gallafen.util.MapFactory.create();
    private final FunctionCatalog functions;
    private final FunctionKeyListener keyListener;
    /**
     * Maps each function id to the key stroke bound to it, for the key listener.
     */
    private final Map keyMap = nl.gallafen.util.MapFactory.create();

// .................................................................................................................

    public LocoControlBase(MainFrame controller, FunctionCatalog functions, JComponent displayComponent, Supplier devices)
    {
        super(controller, displayComponent, devices);
        this.functions = functions;
        // The listener gets the getter, which always returns this same map, so bindings added
        // after construction still reach it.
        keyListener = new FunctionKeyListener(this::getKeyMap, devices);
        displayComponent.addKeyListener(keyListener);
        // The direction items set the direction of the selected locomotive; with none selected
        // nothing happens.
        directionSelector.getForwardItem().addActionListener(e -> setDirection(Direction2.FORWARD));
        directionSelector.getBackwardItem().addActionListener(e -> setDirection(Direction2.BACKWARD));
        stopItem.addActionListener(e -> stopSelected());
    }

// .................................................................................................................
// .................................................................................................................

    protected final JMenuItem getMenuItem(String key)
    {
        return (JMenuItem) menuItems.get(key);
    }

    /**
     * The key strokes of the function ids bound so far.
     */
    protected final Map getKeyMap()
    {
        return keyMap;
    }

// .................................................................................................................

    protected final void putMenuItem(String key, JCheckBoxMenuItem fwItem)
    {
        menuItems.put(key, fwItem);
    }

    protected final void addSpeedUpBinding(InputMap map, KeyStroke keyStroke, Action action)
    {
        // Labels the speed-up item, shows the stroke as its accelerator, and binds the one action
        // to both the item and the stroke in the given input map.
        Messages.setLabel(speedUpItem, "speed.up");
        speedUpItem.setAccelerator(keyStroke);
        speedUpItem.addActionListener(action);
        map.put(keyStroke, action);
    }

// .................................................................................................................
// .................................................................................................................

    protected final void addSpeedDownBinding(InputMap map, KeyStroke keyStroke, Action action)
    {
        // Works the same way as addSpeedUpBinding, for the speed-down item.
        Messages.setLabel(speedDownItem, "speed.down");
        speedDownItem.setAccelerator(keyStroke);
        speedDownItem.addActionListener(action);
        map.put(keyStroke, action);
    }

// .................................................................................................................
// .................................................................................................................

    protected final void bindMenuItem(String id, InputMap inputMap, ActionMap actionMap, KeyStroke keyStroke)
    {
        // When the catalogue has no channel for the id or no item was put for it, the item is left
        // undecorated, but the stroke is still bound below and recorded in keyMap.
        JMenuItem menuItem = getMenuItem(id);
        Channel channel = functions.find(id);
        Action action = keyListener.createAction(id);
        if (channel != null && menuItem != null) {
            // The icon shows the channel; the label set here may later be replaced by refreshMenu
            // with the label from the locomotive's sound group.
            ToggleIcon icon = new ToggleIcon(IconSize.NORMAL);
            icon.setValue(channel);
            menuItem.setText(channel.getLabel());
            menuItem.setAccelerator(keyStroke);
            menuItem.setIcon(icon);
            menuItem.addActionListener(action);
        }
        inputMap.put(keyStroke, action);
        keyMap.put(id, keyStroke);
        actionMap.put(action, action);
    }

// .................................................................................................................

    protected final void bindAll(Map bindings, InputMap inputMap, ActionMap actionMap)
    {
        // A new check box item is put for each id before binding, so bindMenuItem finds one;
        // binding an id again replaces its earlier item in the map.
        bindings.forEach((BiConsumer<String, KeyStroke>) (id, keyStroke) -> {
            putMenuItem(id, new JCheckBoxMenuItem());
            bindMenuItem(id, inputMap, actionMap, keyStroke);
        });
    }

// .................................................................................................................

    protected static final void bind(InputMap inputMap, KeyStroke keyStroke, Action action)
    {
        inputMap.put(keyStroke, action);
    }

// .................................................................................................................

    protected final void resetSelectedFunctions()
    {
        // The cast assumes the selected device is a Locomotive; a null selection or a disabled
        // locomotive is left untouched.
        Locomotive locomotive = (Locomotive) getSelectedDevice();
        if (locomotive != null && locomotive.isEnabled()) {
            locomotive.resetFunctions();
        }
    }

// .................................................................................................................

    protected final void stopSelected()
    {
        Locomotive locomotive = (Locomotive) getSelectedDevice();
        if (locomotive != null && locomotive.isEnabled()) {
            locomotive.stop();
        }
    }

// .................................................................................................................
// .................................................................................................................

    protected final void clearRoute()
    {
        Locomotive locomotive = (Locomotive) getSelectedDevice();
        // Only a locomotive that has a route is refreshed.
        if (locomotive != null && locomotive.getRoute() != null) {
            locomotive.refresh();
        }
    }

// .................................................................................................................

    private void setDirection(Direction2 direction)
    {
        Locomotive locomotive = (Locomotive) getSelectedDevice();
        if (locomotive != null) {
            locomotive.setDirection(direction);
        }
    }

// .................................................................................................................
// .................................................................................................................

    @Override
    public void applyFont(Font font)
    {
        super.applyFont(font);
        menu.setFont(font);
        speedUpItem.setFont(font);
        speedDownItem.setFont(font);
        // The function items get the font separately, as they are added to the popup itself rather
        // than to the submenu.
        menuItems.forEach((BiConsumer<String, JCheckBoxMenuItem>) (id, menuItem) -> menuItem.setFont(font));
    }

// .................................................................................................................
// .................................................................................................................

    @Override
    public void populateMenu(JPopupMenu popupMenu)
    {
        super.populateMenu(popupMenu);
        // Popup order: the items of the superclass, the submenu, the stop item, then the function
        // items, each part set off by a separator.
        popupMenu.addSeparator();
        addMenuItems(popupMenu);
        popupMenu.addSeparator();
        popupMenu.add(stopItem);
        popupMenu.addSeparator();
        menuItems.forEach((BiConsumer<String, JCheckBoxMenuItem>) (id, menuItem) -> popupMenu.add(menuItem));
        // Each call adds one more listener; it refreshes all items just before the popup shows.
        popupMenu.addPopupMenuListener(new PopupRefreshListener(this));
    }

// .................................................................................................................
// .................................................................................................................

    protected void addMenuItems(JPopupMenu popupMenu)
    {
        menu.add(speedUpItem);
        menu.add(speedDownItem);
        menu.add(delayWait);
        menu.addSeparator();
        menu.add(directionSelector.getForwardItem());
        menu.add(directionSelector.getBackwardItem());
        popupMenu.add(menu);
    }

// .................................................................................................................
// .................................................................................................................

    final void refreshMenu()
    {
        // Called just before the popup shows; with no selection the function items end up
        // unchecked and disabled but still visible.
        Locomotive locomotive = (Locomotive) getSelectedDevice();
        boolean isAvailable = locomotive != null;
        updateMenuState(locomotive, isAvailable);
        menuItems.forEach((BiConsumer<String, JCheckBoxMenuItem>) (id, menuItem) -> updateMenuItem(locomotive, id));
    }

// .................................................................................................................

    protected void updateMenuState(Locomotive locomotive, boolean isAvailable)
    {
        setActive(isAvailable);
        // Relies on short-circuit: locomotive.isEnabled() is only called when isAvailable is true,
        // so a null locomotive never reaches it.
        menu.setEnabled(isAvailable && locomotive.isEnabled());
        stopItem.setEnabled(isAvailable && locomotive.isEnabled());
        // With no locomotive the selector shows Direction2.NONE.
        Direction2 direction = isAvailable ? locomotive.getDirection() : Direction2.NONE;
        directionSelector.setDirection(direction);
    }

// .................................................................................................................

    private void updateMenuItem(Locomotive locomotive, String key)
    {
        JMenuItem menuItem = (JMenuItem) menuItems.get(key);
        if (menuItem != null) {
            boolean visible = true;
            boolean enabled;
            boolean selected;
            if (locomotive == null) {
                enabled = false;
                selected = false;
            } else {
                SparseTable table = locomotive.getSoundGroup();
                // The key is matched by prefix in the sound group, and the index found is also the
                // bit read from the function group below, so both tables must share their
                // indexing.
                int ix = table.indexOfPrefix(key);
                // A function this locomotive lacks is hidden, not just disabled.
                if (ix < 0) {
                    enabled = false;
                    selected = false;
                    visible = false;
                } else {
                    Channel channel = table.get(ix);
                    // A timed channel inverts the shown state: bit on and timed gives unchecked,
                    // bit off and timed gives checked; an untimed or missing channel shows the bit
                    // as it is.
                    boolean isOn = channel != null && channel.isTimed();
                    // Enabled follows isControllable alone, not isEnabled.
                    enabled = locomotive.isControllable();
                    selected = locomotive.getFunctionGroup().get(ix) ^ isOn;
                    if (channel != null) {
                        menuItem.setText(channel.getLabel());
                    }
                }
            }
            menuItem.setSelected(selected);
            menuItem.setVisible(visible);
            menuItem.setEnabled(enabled);
        }
    }

}
