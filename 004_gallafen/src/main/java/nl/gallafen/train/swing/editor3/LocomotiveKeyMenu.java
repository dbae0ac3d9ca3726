/*
 * Connects keyboard input and a popup menu to one locomotive, which the subclass supplies through
 * getLocomotive and which may be null at any time. bindKeysAndFocus creates the actions, registers
 * each in the component's ActionMap with the action object as its own key, maps key strokes to
 * them, and labels the menu items. setPopupMenu then assembles those items into submenus, and the
 * refresh methods set enabled, selected and visible states from the current locomotive. Function
 * keys also pass through keyPressed and keyReleased, which track the one held key so that a
 * momentary function stays on only while its key is down.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.common.MapFactory;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.icon.ReversingIcon;

public abstract class LocomotiveKeyMenu implements KeyListener, LocomotiveKeyControl {
  /**
   * Submenu for the four speed items; it is filled and labelled only in setPopupMenu, while the
   * items get their text and accelerators in bindKeysAndFocus.
   */
  private final JMenu speedMenu = new JMenu();

  private final JMenuItem speedUpItem = new JMenuItem();

  private final JMenuItem speedDownItem = new JMenuItem();

  private final JMenuItem speedStopItem = new JMenuItem();

  private final JMenuItem speedHaltItem = new JMenuItem();

  private final JMenu controlMenu = new JMenu();

  /**
   * refreshChecks selects these three items from the locomotive's DrivingMode; the code never
   * reads their selection back.
   */
  private final JRadioButtonMenuItem autoItem = new JRadioButtonMenuItem();

  private final JRadioButtonMenuItem semiItem = new JRadioButtonMenuItem();

  private final JRadioButtonMenuItem manualItem = new JRadioButtonMenuItem();

  private final JMenu routeMenu = new JMenu();

  private final JMenuItem routeStartItem = new JMenuItem();

  private final JMenuItem routeStopItem = new JMenuItem();

  private final JMenuItem routeFinishItem = new JMenuItem();

  /**
   * refreshEnabled points this icon at the locomotive's direction, or at TrainDirection.NONE when
   * there is no locomotive.
   */
  private final ReversingIcon directionIcon = new ReversingIcon();

  private final JMenuItem directionItem = new JMenuItem();

  /**
   * Raw map from function name to its check box item, filled by bindKeysAndFocus. Its iteration
   * order, whatever MapFactory's map gives, is the order of the function items in the popup and in
   * setFont.
   */
  private final Map featureItems = MapFactory.newMap();

  /**
   * Speeds are passed through toUnscaled before step rounding and back through toScaled
   * afterwards, so the rounding in speedUp and speedDown happens in unscaled units.
   */
  private final DecimalUnitFormatter scale;

  /**
   * Catalogue queried in bindKeyItem for each function's label and icon; a name it does not find
   * gets a key binding but an unlabelled menu item.
   */
  private final KnownFunctions functionRegistry = KnownFunctions
      .locomotiveCatalog();

  /**
   * The ancestor-of-focused InputMap from the last bindKeysAndFocus call. keyPressed looks strokes
   * up here, and while it is null keyPressed ignores every key.
   */
  private InputMap inputMap;

  /**
   * Stroke of the key this listener treats as held. A repeated press with the same code and
   * modifiers is swallowed, and the matching release clears it.
   */
  private KeyStroke pressedStroke;

  /**
   * Function action of a momentary function whose key is down. It is non-null only between a press
   * where toggleFunction returned true and the matching release.
   */
  private FunctionAction2 heldAction;

  public LocomotiveKeyMenu(DecimalUnitFormatter scale) {
    this.scale = scale;
  }

  /**
   * May return null; every caller in this class and in the actions checks for that before use.
   */
  public abstract Locomotive2 getLocomotive();

  /**
   * Passing zero modifiers skips the window-wide bindings, and with them the focus key.
   */
  public void bindKeys(JComponent key) {
    bindKeysAndFocus(key, 0, null);
  }

  /**
   * Call this before setPopupMenu and setFont, because the function items only exist after the
   * loop below. Calling it again replaces those items and adds a second listener to each fixed
   * menu item.
   */
  public void bindKeysAndFocus(JComponent component, int focusModifiers,
      KeyStroke focusKey) {
    ActionMap actions = component.getActionMap();
    SpeedUpAction speedUpAction = new SpeedUpAction(this, "loc.speed.increase");
    SpeedDownAction speedDownAction = new SpeedDownAction(this, "loc.speed.decrease");
    ResetAction2 directionAction = new ResetAction2(this, "loc.turn");
    HaltAction2 haltAction = new HaltAction2(this, "loc.halt");
    StopTurnAction stopTurnAction = new StopTurnAction(this, "loc.stop.turn");
    StopAction2 stopAction = new StopAction2(this, "loc.stop");
    AutomaticModeAction automaticAction = new AutomaticModeAction(this,
        "loc.automatic");
    SemiAutomaticModeAction semiAction = new SemiAutomaticModeAction(this,
        "loc.semi-automatic");
    ManualModeAction manualAction = new ManualModeAction(this, "loc.manual");
    RouteStartAction routeStartAction = new RouteStartAction(this,
        "loc.route.start");
    RouteStopAction routeStopAction = new RouteStopAction(this,
        "loc.route.stop");
    RouteFinishAction routeFinishAction = new RouteFinishAction(this,
        "loc.route.finish");
    KeyMenuSpeedAction sp010Action = new KeyMenuSpeedAction(this, 10);
    KeyMenuSpeedAction sp020Action = new KeyMenuSpeedAction(this, 20);
    KeyMenuSpeedAction sp030Action = new KeyMenuSpeedAction(this, 30);
    KeyMenuSpeedAction sp040Action = new KeyMenuSpeedAction(this, 40);
    KeyMenuSpeedAction sp050Action = new KeyMenuSpeedAction(this, 50);
    KeyMenuSpeedAction sp060Action = new KeyMenuSpeedAction(this, 60);
    KeyMenuSpeedAction sp070Action = new KeyMenuSpeedAction(this, 70);
    KeyMenuSpeedAction sp080Action = new KeyMenuSpeedAction(this, 80);
    KeyMenuSpeedAction sp090Action = new KeyMenuSpeedAction(this, 90);
    KeyMenuSpeedAction sp100Action = new KeyMenuSpeedAction(this, 100);
    KeyMenuSpeedAction sp110Action = new KeyMenuSpeedAction(this, 110);
    KeyMenuSpeedAction sp120Action = new KeyMenuSpeedAction(this, 120);
    KeyMenuSpeedAction sp130Action = new KeyMenuSpeedAction(this, 130);
    KeyMenuSpeedAction sp140Action = new KeyMenuSpeedAction(this, 140);
    KeyMenuSpeedAction sp150Action = new KeyMenuSpeedAction(this, 150);
    KeyMenuSpeedAction sp160Action = new KeyMenuSpeedAction(this, 160);
    KeyMenuSpeedAction sp170Action = new KeyMenuSpeedAction(this, 170);
    KeyMenuSpeedAction sp180Action = new KeyMenuSpeedAction(this, 180);
    KeyMenuSpeedAction sp190Action = new KeyMenuSpeedAction(this, 190);
    RemoveReleaseAction removeReleaseAction = new RemoveReleaseAction(this,
        "loc.release.remove");
    RemoveReservationAction removeReservationAction = new RemoveReservationAction(
        this, "loc.reservation.remove");
    ReleaseAction releaseAction = new ReleaseAction(this, "loc.release");
    AddReleaseAction addReleaseAction = new AddReleaseAction(this,
        "loc.release.add");
    AddReservationAction addReservationAction = new AddReservationAction(this,
        "loc.reservation.add");
    RemoveBlockAction removeBlockAction = new RemoveBlockAction(this,
        "loc.block.remove");
    // The action object is its own ActionMap key, so each InputMap value below is the action
    // itself; keyPressed relies on this when it tests the looked-up value with instanceof.
    actions.put(speedUpAction, speedUpAction);
    actions.put(speedDownAction, speedDownAction);
    actions.put(sp010Action, sp010Action);
    actions.put(sp020Action, sp020Action);
    actions.put(sp030Action, sp030Action);
    actions.put(sp040Action, sp040Action);
    actions.put(sp050Action, sp050Action);
    actions.put(sp060Action, sp060Action);
    actions.put(sp070Action, sp070Action);
    actions.put(sp080Action, sp080Action);
    actions.put(sp090Action, sp090Action);
    actions.put(sp100Action, sp100Action);
    actions.put(sp110Action, sp110Action);
    actions.put(sp120Action, sp120Action);
    actions.put(sp130Action, sp130Action);
    actions.put(sp140Action, sp140Action);
    actions.put(sp150Action, sp150Action);
    actions.put(sp160Action, sp160Action);
    actions.put(sp170Action, sp170Action);
    actions.put(sp180Action, sp180Action);
    actions.put(sp190Action, sp190Action);
    actions.put(directionAction, directionAction);
    actions.put(stopTurnAction, stopTurnAction);
    actions.put(haltAction, haltAction);
    actions.put(stopAction, stopAction);
    actions.put(automaticAction, automaticAction);
    actions.put(semiAction, semiAction);
    actions.put(manualAction, manualAction);
    actions.put(routeStartAction, routeStartAction);
    actions.put(routeStopAction, routeStopAction);
    actions.put(routeFinishAction, routeFinishAction);
    actions.put(releaseAction, releaseAction);
    actions.put(addReleaseAction, addReleaseAction);
    actions.put(addReservationAction, addReservationAction);
    actions.put(removeReleaseAction, removeReleaseAction);
    actions.put(removeReservationAction, removeReservationAction);
    actions.put(removeBlockAction, removeBlockAction);
    // Bindings in this map fire while the component or any of its descendants has focus.
    InputMap keys = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Numeric keypad: fixed speeds and speed/direction/reservation commands
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), sp010Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), sp020Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), sp030Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), sp040Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0), sp050Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), sp060Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), sp070Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), sp080Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), sp090Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), speedUpAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), speedDownAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, 0), stopAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0), directionAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), addReservationAction);
    // The same key with Shift works on releases instead of reservations, as with divide below.
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY,
        InputEvent.SHIFT_MASK), addReleaseAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0), removeReservationAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE,
        InputEvent.SHIFT_MASK), removeReleaseAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeBlockAction);
    // Digit keys: 0 stops, 1-9 give 10-90, with shift 100-190
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), stopAction);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), sp010Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), sp020Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), sp030Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), sp040Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), sp050Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), sp060Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, 0), sp070Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, 0), sp080Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), sp090Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.SHIFT_MASK),
        sp100Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.SHIFT_MASK),
        sp110Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK),
        sp120Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.SHIFT_MASK),
        sp130Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.SHIFT_MASK),
        sp140Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_MASK),
        sp150Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.SHIFT_MASK),
        sp160Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.SHIFT_MASK),
        sp170Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.SHIFT_MASK),
        sp180Action);
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.SHIFT_MASK),
        sp190Action);
    // Equals is a second speed-up key with no menu item; the menu shows Plus as the accelerator.
    keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), speedUpAction);
    // Each bindXxxKey helper also sets the menu item's text and accelerator, so the key shown in
    // the menu is the key bound here.
    bindSpeedUpKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), speedUpAction);
    bindSpeedDownKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0),
        speedDownAction);
    // Backspace runs the stop-and-turn action, and the speed stop item shows and triggers that
    // same action.
    bindSpeedStopKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
        stopTurnAction);
    bindSpeedHaltKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), haltAction);
    bindAutoKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), automaticAction);
    bindSemiKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), semiAction);
    bindManualKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), manualAction);
    bindRouteStartKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_F5,
        InputEvent.SHIFT_MASK), routeStartAction);
    bindRouteStopKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_F6,
        InputEvent.SHIFT_MASK), routeStopAction);
    bindRouteFinishKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_F7,
        InputEvent.SHIFT_MASK), routeFinishAction);
    // The release action has a key but no menu item.
    bindPlainKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0),
        releaseAction);
    bindDirectionKey(keys, KeyStroke.getKeyStroke(KeyEvent.VK_D, 0),
        directionAction);
    // Only this ancestor map is kept for keyPressed; the window-wide map filled further down is
    // never consulted there.
    this.inputMap = keys;
    // Without this listener, function keys still toggle through the InputMap, but momentary
    // functions are not released when the key comes up.
    component.addKeyListener(this);
    // Function names and their keys. A name that KnownFunctions does not know still gets a key
    // binding but no labelled menu item.
    Map features = MapFactory.newMap();
    features.put("light.front", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
    features.put("light.rear", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK));
    features.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
    features.put("light.head.rear", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_MASK));
    features.put("light.cabin", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
    features.put("light.cabin.rear", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK));
    features.put("light.interior", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
    features.put("light.driving.wheel", KeyStroke.getKeyStroke(KeyEvent.VK_W, 0));
    features.put("light.engine", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_MASK));
    features.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
    features.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_MASK));
    features.put("sound.bell", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
    features.put("sound.whistle", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
    features.put("sound.horn", KeyStroke.getKeyStroke(KeyEvent.VK_N, 0));
    features.put("sound.engine", KeyStroke.getKeyStroke(KeyEvent.VK_E, 0));
    features.put("sound.cylinder", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_MASK));
    features.put("sound.generator", KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
    features.put("sound.relay.steps", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK));
    features.put("sound.fan", KeyStroke.getKeyStroke(KeyEvent.VK_Z, 0));
    features.put("sound.pump", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK));
    features.put("sound.air", KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
    features.put("sound.brake", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.SHIFT_MASK));
    features.put("sound.buffer", KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
    features.put("sound.coupler", KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.SHIFT_MASK));
    features.put("sound.door", KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
    features.put("sound.door.close", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_MASK));
    features.put("sound.announce", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
    features.put("sound.announce.train", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_MASK));
    features.put("sound.coal", KeyStroke.getKeyStroke(KeyEvent.VK_K, 0));
    features.put("sound.grate.shake", KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.SHIFT_MASK));
    features.put("smoke", KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
    features.put("direct", KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
    features.put("slow", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK));
    features.put("telex", KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
    features.put("telex.rear", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK));
    features.put("pantograph", KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
    features.put("pantograph.rear", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_MASK));
    Iterator i = features.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      String name = (String) entry.getKey();
      KeyStroke key = (KeyStroke) entry.getValue();
      // The item must be in featureItems before bindKeyItem runs, because that method fetches it
      // by name.
      featureItems.put(name, new JCheckBoxMenuItem());
      bindKeyItem(name, keys, actions, key);
    }
    // focusKey is used only in this branch, so a focus key passed with zero modifiers is ignored.
    if (focusModifiers != 0) {
      // Additional bindings with the given modifiers, active in the whole window
      keys = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      if (focusKey != null) {
        FocusAction focusAction = new FocusAction(this, "loc.focus", component);
        actions.put(focusAction, focusAction);
        keys.put(focusKey, focusAction);
      }
      // For example, with Ctrl as the modifier, Ctrl plus keypad minus lowers the speed wherever
      // focus is in the window.
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, focusModifiers),
          speedDownAction);
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, focusModifiers),
          speedUpAction);
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, focusModifiers),
          stopAction);
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, focusModifiers),
          directionAction);
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, focusModifiers),
          addReservationAction);
      keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, focusModifiers),
          removeReservationAction);
    }
  }

  /**
   * A new FunctionAction2 is made for every name. The menu item is set up only when both the
   * catalogue entry and the item exist, but the key binding and the ActionMap entry are always
   * added.
   */
  private void bindKeyItem(String name, InputMap inputs, ActionMap actions,
      KeyStroke key) {
    JMenuItem item = (JMenuItem) this.featureItems.get(name);
    Function feature = this.functionRegistry.find(name);
    FunctionAction2 action = new FunctionAction2(this, name);
    if (feature != null && item != null) {
      item.setText(feature.getLabel());
      item.setAccelerator(key);
      item.setIcon(ImageConverter.iconFromObject(feature));
      item.addActionListener(action);
    }
    inputs.put(key, action);
    actions.put(action, action);
  }

  /**
   * Unlike bindKeyItem, this and the similar helpers below do not touch the ActionMap;
   * bindKeysAndFocus has already put their actions there.
   */
  private void bindDirectionKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(directionItem, "locomotive.direction");
    directionItem.setAccelerator(key);
    directionItem.setIcon(directionIcon);
    directionItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindSpeedUpKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(speedUpItem, "speed.up");
    speedUpItem.setAccelerator(key);
    speedUpItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindSpeedDownKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(speedDownItem, "speed.down");
    speedDownItem.setAccelerator(key);
    speedDownItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindSpeedStopKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(speedStopItem, "speed.stop");
    speedStopItem.setAccelerator(key);
    speedStopItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindSpeedHaltKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(speedHaltItem, "speed.halt");
    speedHaltItem.setAccelerator(key);
    speedHaltItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindAutoKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(autoItem, "locomotive.control.auto");
    autoItem.setAccelerator(key);
    autoItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindSemiKey(InputMap keys, KeyStroke key, Action action) {
    Localizer
        .applyTo(this.semiItem, "locomotive.control.semi");
    semiItem.setAccelerator(key);
    semiItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindManualKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(manualItem,
        "locomotive.control.manual");
    manualItem.setAccelerator(key);
    manualItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindRouteStartKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(routeStartItem, "locomotive.route.start");
    routeStartItem.setAccelerator(key);
    routeStartItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindRouteStopKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(routeStopItem, "locomotive.route.stop");
    routeStopItem.setAccelerator(key);
    routeStopItem.addActionListener(action);
    keys.put(key, action);
  }

  private void bindRouteFinishKey(InputMap keys, KeyStroke key, Action action) {
    Localizer.applyTo(routeFinishItem, "locomotive.route.finish");
    routeFinishItem.setAccelerator(key);
    routeFinishItem.addActionListener(action);
    keys.put(key, action);
  }

  /**
   * Binds the key only, for an action that has no menu item.
   */
  private void bindPlainKey(InputMap keys, KeyStroke key, Action action) {
    keys.put(key, action);
  }

  /**
   * Function items are covered only if bindKeysAndFocus has already created them; items created
   * later keep their default font.
   */
  public void setFont(Font font) {
    this.speedMenu.setFont(font);
    this.speedUpItem.setFont(font);
    this.speedDownItem.setFont(font);
    this.speedStopItem.setFont(font);
    this.speedHaltItem.setFont(font);
    this.directionItem.setFont(font);
    this.controlMenu.setFont(font);
    this.autoItem.setFont(font);
    this.semiItem.setFont(font);
    this.manualItem.setFont(font);
    this.routeMenu.setFont(font);
    this.routeStartItem.setFont(font);
    this.routeStopItem.setFont(font);
    this.routeFinishItem.setFont(font);
    Iterator i = this.featureItems.values().iterator();
    while (i.hasNext()) {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) i.next();
      item.setFont(font);
    }
  }

  /**
   * The fixed items exist from construction, but the function items appear after the separator and
   * direction item only if bindKeysAndFocus ran first. Each call adds the items and listeners
   * again.
   */
  public void setPopupMenu(JPopupMenu menu) {
    Localizer.applyTo(speedMenu, "speed");
    speedMenu.add(speedUpItem);
    speedMenu.add(speedDownItem);
    speedMenu.add(speedStopItem);
    speedMenu.add(speedHaltItem);
    Localizer.applyTo(controlMenu, "locomotive.control");
    controlMenu.add(this.autoItem);
    controlMenu.add(this.semiItem);
    controlMenu.add(this.manualItem);
    controlMenu.addMenuListener(new MenuOpenedListener(this));
    Localizer.applyTo(routeMenu, "locomotive.route");
    routeMenu.add(this.routeStartItem);
    routeMenu.add(this.routeStopItem);
    routeMenu.add(this.routeFinishItem);
    routeMenu.addMenuListener(new MenuClosedListener(this));
    menu.add(speedMenu);
    menu.add(this.controlMenu);
    menu.add(this.routeMenu);
    menu.addSeparator();
    menu.add(this.directionItem);
    Iterator i = this.featureItems.values().iterator();
    while (i.hasNext()) {
      menu.add((JCheckBoxMenuItem) i.next());
    }
    menu.addPopupMenuListener(new PopupOpenedListener(this));
  }

  /**
   * A null locomotive disables the three submenus and the direction item. Function items stay
   * visible but disabled, as refreshItem sets them.
   */
  void refreshEnabled() {
    Locomotive2 locomotive = getLocomotive();
    boolean enabled = locomotive != null;
    this.speedMenu.setEnabled(enabled);
    this.controlMenu.setEnabled(enabled);
    this.routeMenu.setEnabled(enabled);
    this.directionItem.setEnabled(enabled);
    // The conditional keeps getDirection from being called on a null locomotive.
    this.directionIcon.setDirection(enabled ? locomotive.getDirection()
        : TrainDirection.NONE);
    Iterator features = this.featureItems.keySet().iterator();
    while (features.hasNext()) {
      String name = (String) features.next();
      refreshItem(locomotive, name);
    }
  }

  /**
   * At most one radio item ends up selected; a mode outside the three compared here, or a missing
   * locomotive, leaves all three cleared.
   */
  void refreshChecks() {
    Locomotive2 locomotive = getLocomotive();
    if (locomotive != null) {
      DrivingMode mode = locomotive.getControlMode();
      this.autoItem.setSelected(mode == DrivingMode.AUTOMATIC);
      this.semiItem.setSelected(mode == DrivingMode.SEMI);
      this.manualItem.setSelected(mode == DrivingMode.MANUAL);
    } else {
      this.autoItem.setSelected(false);
      this.semiItem.setSelected(false);
      this.manualItem.setSelected(false);
    }
  }

  /**
   * Start is enabled when the route is not active and Stop when it is. Finish requires the exact
   * ACTIVE constant, so a state for which isActive is true but which is not ACTIVE enables Stop
   * and not Finish.
   */
  void refreshRoute() {
    Locomotive2 locomotive = getLocomotive();
    if (locomotive != null) {
      RouteState route = locomotive.getRouteState();
      this.routeStartItem.setEnabled(!route.isActive());
      this.routeStopItem.setEnabled(route.isActive());
      this.routeFinishItem.setEnabled(route == RouteState.ACTIVE);
    } else {
      this.routeStartItem.setEnabled(false);
      this.routeStopItem.setEnabled(false);
      this.routeFinishItem.setEnabled(false);
    }
  }

  /**
   * There are three outcomes. With no locomotive, the item is shown but disabled and cleared. If
   * the locomotive has no function of that name, it is hidden. Otherwise it is shown, enabled and
   * checked from the function state bit at the found index.
   */
  private void refreshItem(Locomotive2 locomotive, String name) {
    JMenuItem item = (JMenuItem) featureItems.get(name);
    if (item != null) {
      boolean visible;
      boolean enabled;
      boolean selected;
      if (locomotive == null) {
        visible = true;
        enabled = false;
        selected = false;
      } else {
        int index = locomotive.getFunctionsInfo().indexOfName(name, true);
        if (index < 0) {
          visible = false;
          enabled = false;
          selected = false;
        } else {
          visible = true;
          selected = locomotive.getFunctionState().isSet(index);
          enabled = true;
        }
      }
      item.setSelected(selected);
      item.setEnabled(enabled);
      item.setVisible(visible);
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  /**
   * When this listener consumes an event, Swing skips the component's key bindings for it, so a
   * function key handled here does not also fire its FunctionAction2.
   */
  public void keyPressed(KeyEvent e) {
    if (this.pressedStroke != null && this.pressedStroke.getKeyCode() == e.getKeyCode()
        && this.pressedStroke.getModifiers() == KeyStroke.getKeyStrokeForEvent(e).getModifiers()) {
      // Auto-repeat of the key that is held down
      e.consume();
    } else {
      // The lookup stroke is built from the raw key code and modifiers, so only exact matches in
      // the ancestor map are found.
      KeyStroke key = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
      if (this.inputMap != null) {
        Object action = this.inputMap.get(key);
        // Keys mapped to non-function actions fall through unconsumed to the normal key bindings.
        if (action instanceof FunctionAction2) {
          // While one function key is held, presses of other function keys are consumed and
          // ignored.
          if (this.heldAction == null) {
            FunctionAction2 functionAction = (FunctionAction2) action;
            if (toggleFunction(functionAction.getFunctionName(), true)) {
              this.heldAction = functionAction;
            }
            // This is recorded even when toggleFunction returns false for a toggle function, so
            // its auto-repeats are swallowed and its release only clears this field.
            this.pressedStroke = key;
          }
          e.consume();
        }
      }
    }
  }

  public void keyReleased(KeyEvent e) {
    // A release is matched only when both its key code and its modifiers equal those of the
    // recorded press.
    if (this.pressedStroke != null && this.pressedStroke.getKeyCode() == e.getKeyCode()
        && this.pressedStroke.getModifiers() == KeyStroke.getKeyStrokeForEvent(e).getModifiers()) {
      // heldAction is null after a toggle function's press, so its release changes nothing on the
      // locomotive.
      if (this.heldAction != null) {
        toggleFunction(this.heldAction.getFunctionName(), false);
        this.heldAction = null;
      }
      this.pressedStroke = null;
      e.consume();
    }
  }

  /**
   * Momentary functions follow the key state and report true; other
   * functions toggle on key press.
   */
  boolean toggleFunction(String name, boolean on) {
    // The method returns false when there is no locomotive or no function of that name, and for
    // every non-momentary function.
    Locomotive2 locomotive = getLocomotive();
    if (locomotive != null) {
      SparseList functions = locomotive.getFunctionsInfo();
      int index = functions.indexOfName(name, true);
      if (index >= 0) {
        if (functions.get(index).isMomentary()) {
          locomotive.setFunction(index, on);
          return true;
        }
        // Only the press flips a toggle function; for example, a function that is on goes off on
        // press and stays off on release.
        if (on) {
          locomotive.setFunction(index, !locomotive.getFunctionState().isSet(index));
        }
      }
    }
    return false;
  }

  /**
   * The current speed is unscaled, passed with a step of 5 to TrainSpeeds.roundDownToStep, then
   * scaled back and set.
   */
  protected void speedDown(Locomotive2 locomotive) {
    locomotive.setSpeed(toScaled(TrainSpeeds.roundDownToStep(
        toUnscaled(locomotive.getSpeed()), 5.0F)));
  }

  /**
   * The value rounded up with step 5 is capped by Math.min at TrainSpeeds.getNextSpeed for this
   * locomotive, so speedUp never sets more than that value.
   */
  protected void speedUp(Locomotive2 locomotive) {
    locomotive.setSpeed(Math.min(toScaled(TrainSpeeds.roundUpToStep(
        toUnscaled(locomotive.getSpeed()), 5.0F)), TrainSpeeds
        .getNextSpeed(locomotive)));
  }

  /**
   * Declared final so subclasses cannot change the conversion that speedUp and speedDown depend
   * on.
   */
  final float toScaled(float speed) {
    return this.scale.toScaled(speed);
  }

  final float toUnscaled(float speed) {
    return this.scale.toUnscaled(speed);
  }
}
