/*
 * Adds a control submenu with three mode radio items to the base class's popup menu, and binds
 * keyboard shortcuts on a host component to actions that work on the currently selected vehicle.
 * bindKeys builds the actions and registers each one in the host's ActionMap, using the action
 * object itself as the key. It then maps key strokes to those actions in the input map that
 * getInputMap returns. The three mode items share their actions with the A, S and M keys. Every
 * handler reads getSelection, casts it to ControlledVehicle and does nothing when it is null.
 * updateSelection keeps the radio items in line with the selected vehicle's control type, and
 * updateMenuState enables the submenu together with the base menu.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.i18n.Messages;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.control4.TrainUtils;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.MapFactory;

/**
 * The submenu and its items are created once per instance and filled in by addMenuItems and
 * bindKeys.
 */
public final class VehicleControlMenu extends SpeedControlBase {

    /**
     * Holds the three mode items. It is added to the popup in addMenuItems and enabled or disabled
     * in updateEnabled.
     */
    private final JMenu controlMenu = new JMenu();
    /**
     * The three radio items are not joined in a ButtonGroup here, so only one is selected because
     * updateSelection sets all three at once.
     */
    private final JRadioButtonMenuItem autoItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem semiItem = new JRadioButtonMenuItem();
    private final JRadioButtonMenuItem manualItem = new JRadioButtonMenuItem();

    /**
     * The base class receives the car function catalog. The supplier must return a
     * ControlledVehicle or null, because every handler here casts its result.
     */
    public VehicleControlMenu(MainFrame app, JComponent hostComponent, Supplier selectionSupplier) {
        super(app, FunctionCatalog.forKind(VehicleType2.CAR), hostComponent, selectionSupplier);
    }

    /**
     * Labels the item, shows the stroke as its accelerator, and sends both the menu click and the
     * key press on the host to the same action, so the mode can be set either way. bindSemiItem
     * and bindManualItem do the same for their items.
     */
    private void bindAutoItem(InputMap inputMap, KeyStroke stroke, Action action) {
        Messages.setText(autoItem, "vehicle.control.auto");
        autoItem.setAccelerator(stroke);
        autoItem.addActionListener(action);
        inputMap.put(stroke, action);
    }

    private void bindSemiItem(InputMap inputMap, KeyStroke stroke, Action action) {
        Messages.setText(semiItem, "vehicle.control.semi");
        semiItem.setAccelerator(stroke);
        semiItem.addActionListener(action);
        inputMap.put(stroke, action);
    }

    private void bindManualItem(InputMap inputMap, KeyStroke stroke, Action action) {
        Messages.setText(manualItem, "vehicle.control.manual");
        manualItem.setAccelerator(stroke);
        manualItem.addActionListener(action);
        inputMap.put(stroke, action);
    }

    /**
     * The base menu gets the font first; the submenu and its items are set here because the base
     * class does not hold them.
     */
    @Override
    public void applyFont(Font font) {
        super.applyFont(font);

        controlMenu.setFont(font);
        autoItem.setFont(font);
        semiItem.setFont(font);
        manualItem.setFont(font);
    }

    /**
     * Goes through super because updateMenuState below is overridden to call this method; a plain
     * call would recurse without end.
     */
    protected void updateEnabled(ControlledVehicle selection, boolean enabled) {
        super.updateMenuState(selection, enabled);
        controlMenu.setEnabled(enabled);
    }

    /**
     * The base items are added first, so the control submenu comes after every base entry.
     */
    @Override
    protected void addMenuItems(JPopupMenu menu) {
        super.addMenuItems(menu);

        Messages.setText(controlMenu, "vehicle.control");
        controlMenu.add(autoItem);
        controlMenu.add(semiItem);
        controlMenu.add(manualItem);
        controlMenu.addMenuListener(new ControlMenuListener(this));
        menu.add(controlMenu);
    }

    /**
     * Selects only the item that matches the vehicle's control type, or clears all three when
     * nothing is selected. For example, a vehicle in ControlType2.SEMI leaves semiItem selected
     * and the other two cleared.
     */
    final void updateSelection() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            final ControlType2 ctrlType = selVehicle.getControlType();
            autoItem.setSelected(ctrlType == ControlType2.AUTOMATIC);
            semiItem.setSelected(ctrlType == ControlType2.SEMI);
            manualItem.setSelected(ctrlType == ControlType2.MANUAL);
        } else {
            autoItem.setSelected(false);
            semiItem.setSelected(false);
            manualItem.setSelected(false);
        }
    }

    /**
     * Installs the default bindings, with no extra modifiers and no accelerator.
     */
    public void initKeys() {
        bindKeys(0, null);
    }

    /**
     * Builds a new set of actions on each call. InputMap.put replaces any earlier action for the
     * same stroke, so a repeat call rebinds the keys to the new actions.
     */
    public void bindKeys(int modifiers, KeyStroke accelerator) {
        // Action map of the host component
        final JComponent host = getComponent();
        final ActionMap actionMap = host.getActionMap();

        // Create and register ToolActions
        /////////////////////////////////////////////////////////////// Tool Actions
        final ToolAction propertiesAction = new ToolAction("car.properties", this::openProperties);
        final ToolAction resetAction = new ToolAction("total.reset", this::resetTotal);
        final ToolAction turnAction = new ToolAction("car.turn", this::turnVehicle);
        final ToolAction increaseAction = new ToolAction("car.speed.increase", this::increaseSpeed);
        final ToolAction decreaseAction = new ToolAction("car.speed.decrease", this::decreaseSpeed);
        final ToolAction stopAction = new ToolAction("car.stop", this::stopVehicle);
        final ToolAction haltAction = new ToolAction("car.halt", this::haltVehicle);

        final ToolAction automaticAction = new ToolAction("car.automatic", this::selectAutomatic);
        final ToolAction semiAction = new ToolAction("car.semi-automatic", this::selectSemi);
        final ToolAction manualAction = new ToolAction("car.manual", this::selectManual);

        final ToolAction releaseAction = new ToolAction("car.release", this::releaseVehicle);

        /////////////////////////////////////////////////////////////// Speed Actions
        final SpeedAction speedAction1 = new SpeedAction(this, 10);
        final SpeedAction speedAction2 = new SpeedAction(this, 20);
        final SpeedAction speedAction3 = new SpeedAction(this, 30);
        final SpeedAction speedAction4 = new SpeedAction(this, 40);
        final SpeedAction speedAction5 = new SpeedAction(this, 50);
        final SpeedAction speedAction6 = new SpeedAction(this, 60);
        final SpeedAction speedAction7 = new SpeedAction(this, 70);
        final SpeedAction speedAction8 = new SpeedAction(this, 80);
        final SpeedAction speedAction9 = new SpeedAction(this, 90);
        final SpeedAction speedAction10 = new SpeedAction(this, 100);
        final SpeedAction speedAction11 = new SpeedAction(this, 110);
        final SpeedAction speedAction12 = new SpeedAction(this, 120);
        final SpeedAction speedAction13 = new SpeedAction(this, 130);
        final SpeedAction speedAction14 = new SpeedAction(this, 140);
        final SpeedAction speedAction15 = new SpeedAction(this, 150);
        final SpeedAction speedAction16 = new SpeedAction(this, 160);
        final SpeedAction speedAction17 = new SpeedAction(this, 170);
        final SpeedAction speedAction18 = new SpeedAction(this, 180);
        final SpeedAction speedAction19 = new SpeedAction(this, 190);

        // Each action is its own key, so an input-map entry that points at an action finds it here
        // when the key is pressed.
        actionMap.put(propertiesAction, propertiesAction);
        actionMap.put(turnAction, turnAction);
        actionMap.put(increaseAction, increaseAction);
        actionMap.put(decreaseAction, decreaseAction);
        actionMap.put(speedAction1, speedAction1);
        actionMap.put(speedAction2, speedAction2);
        actionMap.put(speedAction3, speedAction3);
        actionMap.put(speedAction4, speedAction4);
        actionMap.put(speedAction5, speedAction5);
        actionMap.put(speedAction6, speedAction6);
        actionMap.put(speedAction7, speedAction7);
        actionMap.put(speedAction8, speedAction8);
        actionMap.put(speedAction9, speedAction9);
        actionMap.put(speedAction10, speedAction10);
        actionMap.put(speedAction11, speedAction11);
        actionMap.put(speedAction12, speedAction12);
        actionMap.put(speedAction13, speedAction13);
        actionMap.put(speedAction14, speedAction14);
        actionMap.put(speedAction15, speedAction15);
        actionMap.put(speedAction16, speedAction16);
        actionMap.put(speedAction17, speedAction17);
        actionMap.put(speedAction18, speedAction18);
        actionMap.put(speedAction19, speedAction19);
        actionMap.put(haltAction, haltAction);
        actionMap.put(stopAction, stopAction);
        actionMap.put(automaticAction, automaticAction);
        actionMap.put(semiAction, semiAction);
        actionMap.put(manualAction, manualAction);

        actionMap.put(releaseAction, releaseAction);

        // Bind the ToolActions to the key pressed
        /////////////////////////////////////////////////////////////// Numeric Keypad
        final InputMap inputMap = getInputMap(host);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), speedAction1);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), speedAction2);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), speedAction3);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), speedAction4);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), speedAction5);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), speedAction6);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), speedAction7);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), speedAction8);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), speedAction9);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), increaseAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), decreaseAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, 0), stopAction);

        /////////////////////////////////////////////////////////////// Number Keys
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), stopAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), speedAction1);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), speedAction2);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), speedAction3);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), speedAction4);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), speedAction5);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), speedAction6);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, 0), speedAction7);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, 0), speedAction8);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), speedAction9);

        /////////////////////////////////////////////////////////////// with SHIFT
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.SHIFT_DOWN_MASK), speedAction10);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.SHIFT_DOWN_MASK), speedAction11);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.SHIFT_DOWN_MASK), speedAction12);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.SHIFT_DOWN_MASK), speedAction13);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.SHIFT_DOWN_MASK), speedAction14);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.SHIFT_DOWN_MASK), speedAction15);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.SHIFT_DOWN_MASK), speedAction16);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.SHIFT_DOWN_MASK), speedAction17);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.SHIFT_DOWN_MASK), speedAction18);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.SHIFT_DOWN_MASK), speedAction19);

        // Unshifted '=' also increases, next to the keypad plus above and the plus key bound
        // below.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), increaseAction);

        // The remaining strokes go through the base class's bind helper; resetAction is passed a
        // null stroke.
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), propertiesAction);
        bind(inputMap, null, resetAction);
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), increaseAction);
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), decreaseAction);
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), stopAction);

        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), haltAction);

        // The mode keys go through the item binders, so each stroke is both the item's accelerator
        // and an input-map entry on the host.
        bindAutoItem(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), automaticAction);
        bindSemiItem(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), semiAction);
        bindManualItem(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), manualAction);

        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_D, 0), turnAction);
        bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0), releaseAction);

        // Default key strokes for the light actions
        final Map lightKeys = MapFactory.newMap();
        lightKeys.put("light.main", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
        lightKeys.put("light.brake", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
        lightKeys.put("light.turn.left", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
        lightKeys.put("light.turn.right", KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
        lightKeys.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
        lightKeys.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
        lightKeys.put("light.flashing.yellow", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
        lightKeys.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_E, 0));
        lightKeys.put("light.flashing.blue", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
        lightKeys.put("direct", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));

        // Register the ToolActions for the light keys
        bindAll(lightKeys, inputMap, actionMap);
    }

    /////////////////////////////////////////////////////////////////////// Actions
    void openProperties() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            openProperties(selVehicle);
        }
    }

    /**
     * Each mode handler sets its ControlType2 on the selection; the radio items show it the next
     * time updateSelection runs.
     */
    private void selectAutomatic() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            selVehicle.setMode(ControlType2.AUTOMATIC);
        }
    }

    private void selectSemi() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            selVehicle.setMode(ControlType2.SEMI);
        }
    }

    private void selectManual() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            selVehicle.setMode(ControlType2.MANUAL);
        }
    }

    private void turnVehicle() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            selVehicle.flipDirection();
        }
    }

    private void haltVehicle() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            selVehicle.halt();
        }
    }

    /**
     * Hands the selected vehicle to TrainUtils.releaseVehicle.
     */
    private void releaseVehicle() {
        ControlledVehicle selVehicle = (ControlledVehicle) getSelection();
        if (selVehicle != null) {
            TrainUtils.releaseVehicle(selVehicle);
        }
    }

    // Speed limit of the given vehicle
    protected final float getVehicleSpeed(ControlledVehicle vehicle) {
        // computeSpeedLimit sends every device through here, so the limit is always
        // TrainUtils.maxSpeed of the vehicle.
        return TrainUtils.maxSpeed(vehicle);
    }

    /**
     * The device is cast to ControlledVehicle, so a device of any other type raises
     * ClassCastException.
     */
    @Override
    protected float computeSpeedLimit(SpeedDevice device) {
        return getVehicleSpeed((ControlledVehicle) device);
    }

    /**
     * Casts the driver and delegates to updateEnabled, which then calls the base implementation
     * through super.
     */
    @Override
    protected void updateMenuState(Locomotive driver, boolean enabled) {
        updateEnabled((ControlledVehicle) driver, enabled);
    }
}
