/*
 * Builds the feedback monitor's popup menu and matching keyboard shortcuts, each backed by a small
 * action class that calls back into monitorPanel. The constructor creates the menu items first;
 * buildMenu then registers the actions in the view's ActionMap, binds keys in its InputMap while
 * localizing each item, and assembles the popup. A popup listener copies the two panel flags into
 * the check box items each time the menu opens. The tooltip lists the formatted signals of every
 * sensor chained at the address under the pointer.
 */
package nl.gallafen.train.swing;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.SensorChain;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.format.ItemFormatter;

/**
 * Popup menu and keyboard shortcuts for the feedback monitor. Every action reaches the panel
 * through monitorPanel.
 */
class FeedbackMonitorMenu extends PopupMenuHandler {

    /**
     * Selection of these two check boxes is rewritten from the panel in refreshCheckStates each
     * time the popup opens.
     */
    private final JCheckBoxMenuItem addressModeItem;
    private final JCheckBoxMenuItem connectionModeItem;
    private final JMenuItem increaseItem;
    private final JMenuItem decreaseItem;
    /**
     * Submenu holding the insert and remove items; setEditMenuEnabled enables or disables it as a
     * whole.
     */
    private final JMenu editMenu;
    private final JMenuItem insertItem;
    private final JMenuItem removeItem;
    private final JMenuItem fitWindowItem;
    
    /**
     * Panel that every action and the tooltip work on; it is passed separately from the view
     * handed to the superclass, whose action and input maps receive the bindings.
     */
    final ModuleMonitorPanel monitorPanel;
    
    /**
     * The items must be created before buildMenu runs, because the bind helpers localize them and
     * attach them to actions.
     */
    public FeedbackMonitorMenu(ModuleMonitorPanel monitorPanel, ModuleMonitorPanel view) {
        super(view);
        addressModeItem = new JCheckBoxMenuItem();
        connectionModeItem = new JCheckBoxMenuItem();
        increaseItem = new JMenuItem();
        decreaseItem = new JMenuItem();
        editMenu = new JMenu();
        insertItem = new JMenuItem();
        removeItem = new JMenuItem();
        fitWindowItem = new JMenuItem();
        this.monitorPanel = monitorPanel;
        buildMenu();
    }
    
    private void buildMenu() {
        // The view kept by the superclass is cast to ModuleMonitorPanel here, so passing any other
        // type fails with a ClassCastException.
        ModuleMonitorPanel view = (ModuleMonitorPanel) this.view;
        FitWindowAction fitAction = new FitWindowAction(this, "fit.window");
        AddressModeAction addressAction = new AddressModeAction(this, "address.mode");
        ConnectionModeAction connectionAction = new ConnectionModeAction(this, "connection.mode");
        ModuleIncreaseAction increaseAction = new ModuleIncreaseAction(this, "module.count.increase");
        ModuleDecreaseAction decreaseAction = new ModuleDecreaseAction(this, "module.count.decrease");
        ModuleInsertAction insertAction = new ModuleInsertAction(this, "module.edit.insert");
        ModuleRemoveAction removeAction = new ModuleRemoveAction(this, "module.edit.remove");
        // Each action is stored in the view's ActionMap with itself as the key.
        ActionMap actionMap = view.getActionMap();
        actionMap.put(fitAction, fitAction);
        actionMap.put(addressAction, addressAction);
        actionMap.put(connectionAction, connectionAction);
        actionMap.put(increaseAction, increaseAction);
        actionMap.put(decreaseAction, decreaseAction);
        actionMap.put(insertAction, insertAction);
        actionMap.put(removeAction, removeAction);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the shortcuts fire while the view or any
        // component inside it has focus.
        InputMap inputMap = view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Platform menu shortcut modifier: plain minus and equals change the module count, while
        // the modifier plus minus or equals removes or inserts an address.
        int menuModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        bindAddressKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), addressAction);
        bindConnectionKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), connectionAction);
        bindDecreaseKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), decreaseAction);
        bindIncreaseKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), increaseAction);
        bindInsertKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, menuModifier), insertAction);
        bindRemoveKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, menuModifier), removeAction);
        bindFitKey(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), fitAction);
        // The edit submenu gets its localized text here; every other item gets its text inside its
        // bind helper.
        Localizer.applyTo(editMenu, "feedback.monitor.module.edit");
        editMenu.add(insertItem);
        editMenu.add(removeItem);
        // Popup order: count increase and decrease, the edit submenu, a separator, the two mode
        // check boxes, another separator, then fit window.
        popupMenu.add(increaseItem);
        popupMenu.add(decreaseItem);
        popupMenu.add(editMenu);
        popupMenu.addSeparator();
        popupMenu.add(addressModeItem);
        popupMenu.add(connectionModeItem);
        popupMenu.addSeparator();
        popupMenu.add(fitWindowItem);
        popupMenu.addPopupMenuListener(new MenuPopupListener(this));
    }
    
    /**
     * Called from MenuPopupListener just before the popup shows, so the ticks also reflect modes
     * toggled by keyboard since the last opening.
     */
    void refreshCheckStates() {
        addressModeItem.setSelected(monitorPanel.isAddressRelative());
        connectionModeItem.setSelected(monitorPanel.isConnectedShown());
    }

    /**
     * Only the menu item is enabled or disabled; the action object itself is not changed here.
     */
    public void setAddressModeEnabled(boolean state) {
        addressModeItem.setEnabled(state);
    }
    
    public void setEditMenuEnabled(boolean state) {
        editMenu.setEnabled(state);
    }
    
    /**
     * Each bind helper first applies the item's localized text under a feedback.monitor key, then
     * passes input map, keystroke, action and item to NamedAction.bindMenuItem.
     */
    private void bindAddressKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(addressModeItem, "feedback.monitor.address.mode");
        NamedAction.bindMenuItem(inputMap, key, action, addressModeItem);
    }
    
    private void bindConnectionKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(connectionModeItem, "feedback.monitor.connection.mode");
        NamedAction.bindMenuItem(inputMap, key, action, connectionModeItem);
    }
    
    private void bindIncreaseKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(increaseItem, "feedback.monitor.module.count.increase");
        NamedAction.bindMenuItem(inputMap, key, action, increaseItem);
    }
    
    private void bindDecreaseKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(decreaseItem, "feedback.monitor.module.count.decrease");
        NamedAction.bindMenuItem(inputMap, key, action, decreaseItem);
    }
    
    private void bindInsertKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(insertItem, "feedback.monitor.module.edit.insert");
        NamedAction.bindMenuItem(inputMap, key, action, insertItem);
    }
    
    private void bindRemoveKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(removeItem, "feedback.monitor.module.edit.remove");
        NamedAction.bindMenuItem(inputMap, key, action, removeItem);
    }
    
    private void bindFitKey(InputMap inputMap, KeyStroke key, Action action) {
        Localizer.applyTo(fitWindowItem, "feedback.monitor.fit.window");
        NamedAction.bindMenuItem(inputMap, key, action, fitWindowItem);
    }
    
    @Override
    public String getTooltip(int x, int y, MouseEvent event) {
        // Converts pointer coordinates to a module address and looks up the head of the sensor
        // chain stored for it.
        int address = monitorPanel.addressAt(x, y);
        SensorChain chain = monitorPanel.getModuleSet().getEntry(address);
        if (chain != null) {
            ItemFormatter formatter = monitorPanel.getSettings();
            String result = formatter.formatSignal(chain.getSensor());
            // The first signal has no separator; each following link is appended after a comma, so
            // three linked sensors yield "S1, S2, S3". getNext is cast, so every link must be a
            // SensorChain.
            chain = (SensorChain) chain.getNext();
            while (chain != null) {
                result += ", " + formatter.formatSignal(chain.getSensor());
                chain = (SensorChain) chain.getNext();
            }
            return result;
        }
        // Null when the address has no chain.
        return null;
    }
}
