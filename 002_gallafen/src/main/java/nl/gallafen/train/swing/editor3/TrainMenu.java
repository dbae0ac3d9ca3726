/*
 * Builds the keyboard bindings and popup-menu entries for driving the selected train, locomotive
 * or vehicle, and runs each command against whatever is selected when it fires. installKeys
 * creates ToolAction and SpeedAction2 objects, registers them in the component's ActionMap, binds
 * keys in its input maps, and creates one checkbox item per function id. fillPopupMenu then
 * arranges the prepared items into speed, control and route submenus followed by the function
 * toggles. The package-private update methods read the current selection and set the enabled,
 * selected and visible states. installKeys has to run before fillPopupMenu or applyFont, because
 * the toggle items only exist once it has run.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ToggleIcon;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.control4.DirectedTrackItem;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.MapFactory;

public final class TrainMenu extends AbstractTrainMenu
{
	/**
	 * Submenu holding the speed up, speed down, delayWait and halt entries; fillPopupMenu fills it
	 * and updateVehicleMenus enables it.
	 */
	protected final JMenu speedMenu = new JMenu();

	/**
	 * These items get their text, accelerator and listener only in bindSpeedUp, bindSpeedDown and
	 * bindHalt, which installKeys calls.
	 */
	private final JMenuItem speedUpItem   = new JMenuItem();
	private final JMenuItem speedDownItem = new JMenuItem();
	private final JMenuItem haltItem      = new JMenuItem();

	private final JMenu                vehicleControlMenu     = new JMenu();
	/**
	 * No button group is shown for these radio items; updateDirectionItems sets their selection
	 * directly from the train's control type.
	 */
	private final JRadioButtonMenuItem automaticItem          = new JRadioButtonMenuItem();
	private final JRadioButtonMenuItem semiAutomaticItem          = new JRadioButtonMenuItem();
	private final JRadioButtonMenuItem manualItem         = new JRadioButtonMenuItem();

	/**
	 * Route submenu; updateRouteItems enables each entry from the train's route state.
	 */
	private final JMenu     routeMenu        = new JMenu();
	private final JMenuItem routeStartItem   = new JMenuItem();
	private final JMenuItem routeStopItem    = new JMenuItem();
	private final JMenuItem routeFinishItem  = new JMenuItem();

	/**
	 * Creates one action per function id; it is given getKeyMap and getTrain so it reads the bound
	 * keys and the current selection rather than a snapshot.
	 */
	private final FunctionKeyListener          actions;
	private final FunctionCatalog              catalog;
	/**
	 * Function id to JCheckBoxMenuItem, filled by addToggles; empty until installKeys has run.
	 */
	private final Map toggleItems = MapFactory.newMap();
	/**
	 * Function id to the KeyStroke bound for it, filled by addToggle and exposed to the
	 * FunctionKeyListener through getKeyMap.
	 */
	private final Map toggleKeys = MapFactory.newMap();
	/**
	 * Converts between stored speeds and the speeds the user sees; used in both directions when
	 * stepping speed.
	 */
	private final NumberEnumFormatter       scaler;

	/**
	 * Only stores collaborators; no keys or menu items are set up until init or installKeys is
	 * called.
	 */
	public TrainMenu(MainFrame application, JComponent component, Supplier selector)
	{
		super(application, component, selector);
		scaler = application.getStyle();
		catalog = FunctionCatalog.locomotiveCatalog();
		actions = new FunctionKeyListener(this::getKeyMap, this::getTrain);
	}

	/**
	 * Returns the selection itself when it is a Locomotive; for a Train2 it picks a locomotive
	 * from its consist; any other selection, including null, yields null.
	 */
	public Locomotive getTrain()
	{
		ResourceItem item = (ResourceItem)getSelected();
		if (item instanceof Locomotive)
			return (Locomotive)item;
		if (item instanceof Train2)
		{
			// prefer the lead locomotive, else fall back to the composition's locomotive
			Consist composition = ((Train2)item).getConsist();
			DecoderLocomotive lead = composition.getLeadLocomotive();
			return lead != null ? lead : composition.findFrontLocomotive();
		}
		return null;
	}

	/**
	 * Passing alt 0 skips both focused-window blocks in installKeys, so only the component's key
	 * input map is filled.
	 */
	public void init()
	{
		installKeys(0, null);
	}

	/**
	 * Registers every command and key binding for the component; when alt is nonzero it also binds
	 * a subset to alt-modified keys in the focused-window map, and it creates the function toggle
	 * items at the end.
	 */
	public void installKeys(int alt, KeyStroke focusKeyStroke)
	{
		final JComponent component = getComponent();
		final ActionMap actionMap = component.getActionMap();

		// Each action wraps a method of this class, and those methods look up the selection when
		// they run, so one set of actions serves any later selection.
		final ToolAction propertiesAction = new ToolAction("train.properties", this::openProperties);
		final ToolAction speedUpAction = new ToolAction("train.speed.increase", this::speedUp);
		final ToolAction speedDownAction = new ToolAction("train.speed.decrease", this::speedDown);
		final ToolAction directionAction = new ToolAction("train.direction", this::toggleDirection);
		final ToolAction stopDirectionAction = new ToolAction("train.stop.direction", this::stopOrReverse);
		final ToolAction stopAction = new ToolAction("train.stop", this::stop);
		final ToolAction haltAction = new ToolAction("train.halt", this::halt);
		final ToolAction automaticAction = new ToolAction("train.automatic", this::setAutomatic);
		final ToolAction semiAction = new ToolAction("train.semi-automatic", this::setSemiAutomatic);
		final ToolAction manualAction = new ToolAction("train.manual", this::setManual);
		final ToolAction routeStartAction = new ToolAction("train.route.start", this::startRoute);
		final ToolAction routeStopAction = new ToolAction("train.route.stop", this::stopRoute);
		final ToolAction routeFinishAction = new ToolAction("train.route.finish", this::finishRoute);
		final ToolAction releaseAction = new ToolAction("train.release", this::release);

		final ToolAction addReservationAction = new ToolAction("train.reservation.add", this::addReservation);
		final ToolAction removeReservationAction = new ToolAction("train.reservation.remove", this::removeReservation);
		final ToolAction addReleaseAction = new ToolAction("train.release.add", this::addRelease);
		final ToolAction removeReleaseAction = new ToolAction("train.release.remove", this::removeRelease);
		final ToolAction removeBlockAction = new ToolAction("train.block.remove", this::removeBlock);

		// Nineteen preset speed actions from 10 to 190 in steps of 10; the digit keys below pick
		// one of them.
		final SpeedAction2 speed10Action = new SpeedAction2(this, 10.0F);
		final SpeedAction2 speed20Action = new SpeedAction2(this, 20.0F);
		final SpeedAction2 speed30Action = new SpeedAction2(this, 30.0F);
		final SpeedAction2 speed40Action = new SpeedAction2(this, 40.0F);
		final SpeedAction2 speed50Action = new SpeedAction2(this, 50.0F);
		final SpeedAction2 speed60Action = new SpeedAction2(this, 60.0F);
		final SpeedAction2 speed70Action = new SpeedAction2(this, 70.0F);
		final SpeedAction2 speed80Action = new SpeedAction2(this, 80.0F);
		final SpeedAction2 speed90Action = new SpeedAction2(this, 90.0F);
		final SpeedAction2 speed100Action = new SpeedAction2(this, 100.0F);
		final SpeedAction2 speed110Action = new SpeedAction2(this, 110.0F);
		final SpeedAction2 speed120Action = new SpeedAction2(this, 120.0F);
		final SpeedAction2 speed130Action = new SpeedAction2(this, 130.0F);
		final SpeedAction2 speed140Action = new SpeedAction2(this, 140.0F);
		final SpeedAction2 speed150Action = new SpeedAction2(this, 150.0F);
		final SpeedAction2 speed160Action = new SpeedAction2(this, 160.0F);
		final SpeedAction2 speed170Action = new SpeedAction2(this, 170.0F);
		final SpeedAction2 speed180Action = new SpeedAction2(this, 180.0F);
		final SpeedAction2 speed190Action = new SpeedAction2(this, 190.0F);

		// Each action is used as its own ActionMap key, and the same object is the value stored in
		// the input map, so the key lookup finds it directly.
		actionMap.put(propertiesAction, propertiesAction);
		actionMap.put(speedUpAction, speedUpAction);
		actionMap.put(speedDownAction, speedDownAction);
		actionMap.put(speed10Action, speed10Action);
		actionMap.put(speed20Action, speed20Action);
		actionMap.put(speed30Action, speed30Action);
		actionMap.put(speed40Action, speed40Action);
		actionMap.put(speed50Action, speed50Action);
		actionMap.put(speed60Action, speed60Action);
		actionMap.put(speed70Action, speed70Action);
		actionMap.put(speed80Action, speed80Action);
		actionMap.put(speed90Action, speed90Action);
		actionMap.put(speed100Action, speed100Action);
		actionMap.put(speed110Action, speed110Action);
		actionMap.put(speed120Action, speed120Action);
		actionMap.put(speed130Action, speed130Action);
		actionMap.put(speed140Action, speed140Action);
		actionMap.put(speed150Action, speed150Action);
		actionMap.put(speed160Action, speed160Action);
		actionMap.put(speed170Action, speed170Action);
		actionMap.put(speed180Action, speed180Action);
		actionMap.put(speed190Action, speed190Action);
		actionMap.put(directionAction, directionAction);
		actionMap.put(stopDirectionAction, stopDirectionAction);
		actionMap.put(stopAction, stopAction);
		actionMap.put(haltAction, haltAction);
		actionMap.put(automaticAction, automaticAction);
		actionMap.put(semiAction, semiAction);
		actionMap.put(manualAction, manualAction);
		actionMap.put(routeStartAction, routeStartAction);
		actionMap.put(routeStopAction, routeStopAction);
		actionMap.put(routeFinishAction, routeFinishAction);
		actionMap.put(releaseAction, releaseAction);
		actionMap.put(addReservationAction, addReservationAction);
		actionMap.put(removeReservationAction, removeReservationAction);
		actionMap.put(addReleaseAction, addReleaseAction);
		actionMap.put(removeReleaseAction, removeReleaseAction);
		actionMap.put(removeBlockAction, removeBlockAction);

		// The plain key bindings below go into the map returned by getKeyInputMap, not into the
		// focused-window map used further down.
		final InputMap inputMap = getKeyInputMap(component);

		// Numpad 1 to 9 choose the presets 10 to 90, so numpad 4 runs speed40Action; numpad 0
		// stops.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1,         0), speed10Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2,         0), speed20Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3,         0), speed30Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4,         0), speed40Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5,         0), speed50Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6,         0), speed60Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7,         0), speed70Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8,         0), speed80Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9,         0), speed90Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD,             0), speedUpAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT,        0), speedDownAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0,         0), stopAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL,         0), directionAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY,        0), addReservationAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY,        InputEvent.SHIFT_DOWN_MASK), addReleaseAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE,          0), removeReservationAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE,          InputEvent.SHIFT_DOWN_MASK), removeReleaseAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,          InputEvent.SHIFT_DOWN_MASK), removeBlockAction);

		// The top-row digits repeat the numpad presets, with 0 bound to stop instead of a preset.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0,               0), stopAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1,               0), speed10Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2,               0), speed20Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3,               0), speed30Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4,               0), speed40Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5,               0), speed50Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6,               0), speed60Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7,               0), speed70Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8,               0), speed80Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9,               0), speed90Action);
		// With Shift the digits select 100 to 190: Shift+0 gives 100 and Shift+3 gives 130, so
		// digit n maps to 100 + 10·n.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0,               InputEvent.SHIFT_DOWN_MASK), speed100Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_1,               InputEvent.SHIFT_DOWN_MASK), speed110Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_2,               InputEvent.SHIFT_DOWN_MASK), speed120Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_3,               InputEvent.SHIFT_DOWN_MASK), speed130Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_4,               InputEvent.SHIFT_DOWN_MASK), speed140Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_5,               InputEvent.SHIFT_DOWN_MASK), speed150Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_6,               InputEvent.SHIFT_DOWN_MASK), speed160Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_7,               InputEvent.SHIFT_DOWN_MASK), speed170Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_8,               InputEvent.SHIFT_DOWN_MASK), speed180Action);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_9,               InputEvent.SHIFT_DOWN_MASK), speed190Action);
		// The equals key is a second speed-up key besides numpad add and the plus key bound below.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,          0), speedUpAction);

		// The bind helpers, defined outside this class, are handed an extra argument on two of
		// these lines; the bindX helpers of this class also set up the matching menu item.
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,               InputEvent.SHIFT_DOWN_MASK), propertiesAction);
		bindSpeedUp(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,                0), speedUpAction);
		bindSpeedDown(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,               0), speedDownAction);
		// delayWait is passed along with the stop-or-reverse action; the same object is also added
		// to the speed submenu in fillPopupMenu.
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,          0), stopDirectionAction, delayWait);
		bindHalt(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_H,                   0), haltAction);
		bind(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_D,                   0), directionAction, delayTicks);
		bindAutomatic(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_A,                   0), automaticAction);
		bindSemiAutomatic(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_S,                   0), semiAction);
		bindManual(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_M,                   0), manualAction);
		bindRouteStart(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F5,                  InputEvent.SHIFT_DOWN_MASK), routeStartAction);
		bindRouteStop(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F6,                  InputEvent.SHIFT_DOWN_MASK), routeStopAction);
		bindRouteFinish(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_F7,                  InputEvent.SHIFT_DOWN_MASK), routeFinishAction);
		// The release action gets only a key binding; no menu item is created for it.
		bindPlain(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH,          0), releaseAction);

		// Extra bindings in the focused-window map, so these keys reach the component while any
		// component of its window has focus.
		if (alt != 0)
		{
			final InputMap focusMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			if (focusKeyStroke != null)
			{
				// The focus action is only created when a focus key stroke is given; without one,
				// the alt keys still work but nothing moves the focus.
				final ToolAction focusAction = new ToolAction("train.focus", component::requestFocus);
				actionMap.put(focusAction, focusAction);
				focusMap.put(focusKeyStroke, focusAction);
			}

			// The numpad keys with the given modifier mirror the plain numpad bindings for speed,
			// stop, direction and reservations.
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, alt), speedDownAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, alt), speedUpAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, alt), stopAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, alt), directionAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, alt), addReservationAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, alt), removeReservationAction);
		}

		// Function id to default key stroke; each id is looked up in the locomotive catalog by
		// addToggle, and an unknown id still gets its key binding.
		final Map shortcuts = MapFactory.newMap();

		shortcuts.put("light.main", KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
		shortcuts.put("light.main.rear", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("light.head", KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
		shortcuts.put("light.head.rear", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("light.cabin", KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
		shortcuts.put("light.cabin.rear", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("light.interior", KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
		shortcuts.put("light.driving.wheel", KeyStroke.getKeyStroke(KeyEvent.VK_W, 0));
		shortcuts.put("light.engine", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("light.flashing", KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
		shortcuts.put("light.flashing.red", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.bell", KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
		shortcuts.put("sound.whistle", KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
		shortcuts.put("sound.horn", KeyStroke.getKeyStroke(KeyEvent.VK_N, 0));
		shortcuts.put("sound.engine", KeyStroke.getKeyStroke(KeyEvent.VK_E, 0));
		shortcuts.put("sound.cylinder", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.generator", KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
		shortcuts.put("sound.relay.steps", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.fan", KeyStroke.getKeyStroke(KeyEvent.VK_Z, 0));
		shortcuts.put("sound.pump", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.air", KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
		shortcuts.put("sound.brake", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.buffer", KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
		shortcuts.put("sound.coupler", KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.door", KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
		shortcuts.put("sound.door.close", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.announce", KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
		shortcuts.put("sound.announce.train", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("sound.coal", KeyStroke.getKeyStroke(KeyEvent.VK_K, 0));
		shortcuts.put("sound.grate.shake", KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("smoke", KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
		shortcuts.put("direct", KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
		shortcuts.put("slow", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("decouple", KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
		shortcuts.put("decouple.rear", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_DOWN_MASK));
		shortcuts.put("pantograph", KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
		shortcuts.put("pantograph.rear", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_DOWN_MASK));

		// Creates one checkbox item per entry and binds its key; this has to come before applyFont
		// and fillPopupMenu, which iterate toggleItems.
		addToggles(shortcuts, inputMap, actionMap);

		// This block runs after the first one. For the focus key stroke, the later put replaces
		// the earlier entry, so requestFocus is the action that ends up bound.
		if (alt != 0)
		{
			// The same window-level map as in the block above.
			final InputMap focusMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			if (focusKeyStroke != null)
			{
				// The focus is routed through requestFocus instead of requesting it directly on
				// the component.
				final ToolAction focusAction = new ToolAction("train.focus", this::requestFocus);
				actionMap.put(focusAction, focusAction);
				focusMap.put(focusKeyStroke, focusAction);
			}

			// These puts bind the same keys to the same actions as the earlier block, so they
			// leave those bindings unchanged.
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, alt), speedDownAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, alt), speedUpAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, alt), stopAction);
			focusMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, alt), directionAction);
		}
	}

	/**
	 * Converts the selection to a Train2 through LocoUtils.toTrain; every caller in this class
	 * checks the result for null before using it.
	 */
	final Train2 getVehicle()
	{
		return LocoUtils.toTrain((ResourceItem)getSelected());
	}

	/**
	 * Sets the font on every item of this class; only toggle items already created by installKeys
	 * are covered.
	 */
	@Override
	public void applyFont(Font font)
	{
		super.applyFont(font);
		speedMenu.setFont(font);
		speedUpItem.setFont(font);
		speedDownItem.setFont(font);
		haltItem.setFont(font);
		vehicleControlMenu.setFont(font);
		automaticItem.setFont(font);
		semiAutomaticItem.setFont(font);
		manualItem.setFont(font);
		routeMenu.setFont(font);
		routeStartItem.setFont(font);
		routeStopItem.setFont(font);
		routeFinishItem.setFont(font);
		toggleItems.forEach((BiConsumer<String, JCheckBoxMenuItem>)(key, value) -> value.setFont(font));
	}

	/**
	 * Adds the speed, vehicle control and route submenus after the items added by the superclass,
	 * then the delayTicks entry and all function toggles.
	 */
	@Override
	public void fillPopupMenu(JPopupMenu menu)
	{
		super.fillPopupMenu(menu);

		menu.addSeparator();

		Localizer.applyTo(speedMenu, "speed");
		speedMenu.add(speedUpItem);
		speedMenu.add(speedDownItem);
		// delayWait is placed between the speed step items and halt.
		speedMenu.add(delayWait);
		speedMenu.add(haltItem);
		speedMenu.addMenuListener(new SpeedMenuListener(this));
		
		Localizer.applyTo(vehicleControlMenu, "vehicle.control");
		vehicleControlMenu.add(automaticItem);
		vehicleControlMenu.add(semiAutomaticItem);
		vehicleControlMenu.add(manualItem);
		vehicleControlMenu.addMenuListener(new ControlMenuListener(this));
		// The route listener is attached before the route menu is localized and filled; the order
		// of these calls has no effect on what the menu shows.
		routeMenu.addMenuListener(new RouteMenuListener(this));

		Localizer.applyTo(routeMenu, "route");
		routeMenu.add(routeStartItem);
		routeMenu.add(routeStopItem);
		routeMenu.add(routeFinishItem);
		menu.add(speedMenu);
		menu.add(vehicleControlMenu);
		menu.add(routeMenu);
		menu.addSeparator();
		menu.add(delayTicks);
		menu.addSeparator();
		// Toggle items appear in the popup in the iteration order of toggleItems.
		toggleItems.forEach((BiConsumer<String, JCheckBoxMenuItem>)(key, value) -> menu.add(value));
		// A popup listener built with this menu is attached to the whole popup.
		menu.addPopupMenuListener(new TrainPopupListener(this));
	}

	/**
	 * Reads the selected locomotive once and refreshes every toggle item against it; a null
	 * locomotive hides and disables them all.
	 */
	final void updateToggles()
	{
		final Locomotive loco = getTrain();
		toggleItems.forEach((BiConsumer<String, JCheckBoxMenuItem>)(key, item) -> updateToggleItem(loco, key));
	}

	/**
	 * A toggle is shown only when the locomotive's sound group contains the id; it is then enabled
	 * by isControllable and checked from the function bit at the same index.
	 */
	private void updateToggleItem(Locomotive loco, String id)
	{
		// An id that has no item, for example one not in the shortcut table, is ignored.
		final JMenuItem item = (JMenuItem)toggleItems.get(id);
		if (item == null)
			return;

		final boolean visible;
		final boolean state;
		final boolean enabled;

		if (loco == null)
		{
			visible = false;
			enabled = false;
			state = false;
		}
		else
		{
			// The index of the id in the sound group is also the index into the function group, so
			// both tables must list functions in the same order.
			final SparseTable map = loco.getSoundGroup();
			final int ndx = map.indexOf(id);
			// A locomotive that lacks this function hides the item instead of showing it disabled.
			if (ndx < 0)
			{
				visible = false;
				enabled = false;
				state = false;
			}
			else
			{
				final Channel channel = map.get(ndx);
				// Timed channels flip the displayed check state, so the menu shows what the
				// function actually does rather than the raw stored bit. With no channel, the raw
				// bit is shown unchanged.
				final boolean value = channel != null && channel.isTimed();
				visible = true;
				// The item stays visible but disabled for a locomotive that is not controllable,
				// so the user still sees the function state.
				enabled = loco.isControllable();
				// a timed channel shows the opposite of the stored state
				state = loco.getFunctionGroup().get(ndx) ^ value;
				// The channel's label replaces the catalog label set in addToggle, so the menu
				// shows this locomotive's name for the function.
				if (channel != null)
					item.setText(channel.getLabel());
			}
		}

		// All three properties are set on every path, so an item hidden for one locomotive becomes
		// visible again when another is selected.
		item.setSelected(state);
		item.setVisible(visible);
		item.setEnabled(enabled);
	}

	/**
	 * Enables the submenus by the kind of selection; setItemsEnabled(true) runs on every path, so
	 * only these submenus and delayTicks vary.
	 */
	void updateVehicleMenus()
	{
		final ResourceItem item = (ResourceItem)getSelected();
		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			final boolean enabled = train.isControllable();
			// For a train, the control, route and speed submenus and delayTicks all follow
			// isControllable.
			setItemsEnabled(true);
			vehicleControlMenu.setEnabled(enabled);
			routeMenu.setEnabled(enabled);
			speedMenu.setEnabled(enabled);
			delayTicks.setEnabled(enabled);
			// The direction selector follows the train's current direction whenever the menu is
			// refreshed.
			directionSelector.setDirection(train.getDirection());
		}
		else if (item instanceof WagonDetails)
		{
			final WagonDetails details = (WagonDetails)item;
			final boolean enabled = details.isControllable();
			setItemsEnabled(true);
			// Wagons never have control or route menus; speed and delayTicks also need the
			// matching capability, so a controllable wagon without speed control gets a disabled
			// speed menu.
			vehicleControlMenu.setEnabled(false);
			routeMenu.setEnabled(false);
			speedMenu.setEnabled(enabled && details.hasSpeedControl());
			delayTicks.setEnabled(enabled && details.hasDelayControl());
			directionSelector.setDirection(details.getDirection());
		}
		else
		{
			// Any other selection, including null, disables every train submenu and shows no
			// direction.
			setItemsEnabled(true);
			vehicleControlMenu.setEnabled(false);
			routeMenu.setEnabled(false);
			speedMenu.setEnabled(false);
			delayTicks.setEnabled(false);
			directionSelector.setDirection(Direction2.NONE);
		}
	}

	/**
	 * Speed step items need a controllable train whose consist is active; otherwise both are
	 * disabled.
	 */
	final void updateSpeedItems()
	{
		final Train2 train = getVehicle();
		final boolean enabled = train != null && train.isControllable()
			&& train.getConsist().isActive();
		speedUpItem.setEnabled(enabled);
		speedDownItem.setEnabled(enabled);
	}

	/**
	 * Sets the control type radio items; with no controllable train all three are cleared, and
	 * otherwise exactly one matches the current ControlType2, or none for any other value.
	 */
	final void updateDirectionItems()
	{
		final Train2 train = getVehicle();
		if (train == null || train.isControllable() == false)
		{
			automaticItem.setSelected(false);
			semiAutomaticItem.setSelected(false);
			manualItem.setSelected(false);
		}
		else
		{
			final ControlType2 type = train.getControlType();
			automaticItem.setSelected(type == ControlType2.AUTOMATIC);
			semiAutomaticItem.setSelected(type == ControlType2.SEMI);
			manualItem.setSelected(type == ControlType2.MANUAL);
		}
	}

	/**
	 * A route can be started only when none is running and the consist is active, stopped only
	 * while running, and finished only in the ACTIVE state.
	 */
	final void updateRouteItems()
	{
		final Train2 train = getVehicle();
		if (train == null || train.isControllable() == false)
		{
			routeStartItem.setEnabled(false);
			routeStopItem.setEnabled(false);
			routeFinishItem.setEnabled(false);
		}
		else
		{
			final RouteState state = train.getTrackState();
			routeStartItem.setEnabled(state.isRunning() == false && train.getConsist().isActive());
			routeStopItem.setEnabled(state.isRunning());
			routeFinishItem.setEnabled(state == RouteState.ACTIVE);
		}
	}

	/**
	 * Localizes the item, shows the key as its accelerator and attaches the same action to both
	 * the menu click and the key binding; the other bindX helpers follow the same steps for their
	 * own item.
	 */
	private void bindAutomatic(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(automaticItem, "vehicle.control.auto");
		automaticItem.setAccelerator(keyStroke);
		automaticItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindSemiAutomatic(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(semiAutomaticItem, "vehicle.control.semi");
		semiAutomaticItem.setAccelerator(keyStroke);
		semiAutomaticItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindRouteStart(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(routeStartItem, "route.start");
		routeStartItem.setAccelerator(keyStroke);
		routeStartItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindRouteStop(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(routeStopItem, "route.stop");
		routeStopItem.setAccelerator(keyStroke);
		routeStopItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindRouteFinish(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(routeFinishItem, "route.finish");
		routeFinishItem.setAccelerator(keyStroke);
		routeFinishItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	/**
	 * Binds the key only, for commands that have no menu item.
	 */
	private static void bindPlain(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		inputMap.put(keyStroke, action);
	}

	private void bindManual(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(manualItem, "vehicle.control.manual");
		manualItem.setAccelerator(keyStroke);
		manualItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindHalt(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(haltItem, "speed.halt");
		haltItem.setAccelerator(keyStroke);
		haltItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindSpeedUp(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(speedUpItem, "speed.up");
		speedUpItem.setAccelerator(keyStroke);
		speedUpItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	private void bindSpeedDown(InputMap inputMap, KeyStroke keyStroke, Action action)
	{
		Localizer.applyTo(speedDownItem, "speed.down");
		speedDownItem.setAccelerator(keyStroke);
		speedDownItem.addActionListener(action);
		inputMap.put(keyStroke, action);
	}

	/**
	 * The key strokes of the function ids bound so far.
	 */
	private Map getKeyMap()
	{
		// Returns the field itself, not a copy, so the function actions see keys added by later
		// addToggle calls.
		return toggleKeys;
	}

	private JMenuItem getItem(String id)
	{
		return (JMenuItem)toggleItems.get(id);
	}

	private void putItem(String id, JCheckBoxMenuItem item)
	{
		toggleItems.put(id, item);
	}

	/**
	 * Binds the key for a function id and, when both the catalog has a channel and an item exists,
	 * decorates the item with the channel's label, icon, accelerator and action.
	 */
	private void addToggle(String id, InputMap inputMap, ActionMap actionMap, KeyStroke keyStroke)
	{
		final JMenuItem item = getItem(id);
		final Channel channel = catalog.find(id);
		final Action action = actions.createAction(id);
		// Without a catalog channel the item keeps no text or icon, yet the key binding below is
		// still made.
		if (channel != null && item != null)
		{
			final ToggleIcon icon = new ToggleIcon(IconSize.NORMAL);
			icon.setValue(channel);
			item.setText(channel.getLabel());
			item.setAccelerator(keyStroke);
			item.setIcon(icon);
			item.addActionListener(action);
		}
		// The function action is its own ActionMap key, like the command actions in installKeys.
		inputMap.put(keyStroke, action);
		actionMap.put(action, action);
		// Recorded for every id, including ones the catalog does not know.
		toggleKeys.put(id, keyStroke);
	}

	private void addToggles(Map toggles, InputMap inputMap, ActionMap actionMap)
	{
		toggles.forEach((BiConsumer<String, KeyStroke>)(key, value) ->
			{
				// The item is stored before addToggle runs, because addToggle finds it through
				// getItem.
				putItem(key, new JCheckBoxMenuItem());
				addToggle(key, inputMap, actionMap, value);
			});
	}

	/**
	 * Opens the properties for the selected train, decoder locomotive or vehicle; other selections
	 * are ignored.
	 */
	private void openProperties()
	{
		final ResourceItem item = (ResourceItem)getSelected();
		if (item instanceof Train2)
		{
			openProperties((Train2)item);
		}
		else if (item instanceof DecoderLocomotive)
		{
			openProperties((DecoderLocomotive)item);
		}
		else if (item instanceof TrainVehicle)
		{
			openProperties((TrainVehicle)item);
		}
	}

	/**
	 * Raises speed by one display step for a train or decoder locomotive, or by one speed step for
	 * a stepped vehicle.
	 */
	private void speedUp()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		// The branches are tested in order, so an item that is both a DecoderLocomotive and a
		// TrainVehicle takes the DecoderLocomotive branch.
		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable() && train.getConsist().isActive())
			{
				// The target is converted to display units, raised by 5 there, and then converted
				// back. The step is therefore 5 in the unit the user sees, not in internal units.
				// clampToMax then fits the value to the train.
				train.setAcceleration(LocoUtils.clampToMax(train, fromDisplaySpeed(
					LocoUtils.nextStep(toDisplaySpeed(train.getTargetSpeed()), 5.0F))));
			}
		}
		else if (item instanceof DecoderLocomotive)
		{
			final DecoderLocomotive loco = (DecoderLocomotive)item;

			if (loco.isControllable())
			{
				// The raised value is capped with Math.min at TrainSpeeds.getMaxSpeed(loco), so
				// repeated presses stop at the locomotive's maximum.
				loco.setSpeed(Math.min(fromDisplaySpeed(
					LocoUtils.nextStep(toDisplaySpeed(loco.getSpeed()), 5.0F)),
					TrainSpeeds.getMaxSpeed(loco)));
			}
		}
		else if (item instanceof TrainVehicle)
		{
			final TrainVehicle trainVehicle = (TrainVehicle)item;

			if (trainVehicle.isControllable() && trainVehicle.hasSpeedSteps())
			{
				final int speed = trainVehicle.getSpeedStep();
				// Steps only up while below the maximum; a vehicle at step 3 of maximum 3 stays at
				// 3.
				if (speed < trainVehicle.getMaxSpeedStep())
					trainVehicle.setSpeedStep(speed + 1);
			}
		}
	}

	/**
	 * Mirror of speedUp, lowering the value by one display step or one speed step.
	 */
	private void speedDown()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable() && train.getConsist().isActive())
			{
				train.setAcceleration(LocoUtils.clampToMax(train, fromDisplaySpeed(
					LocoUtils.previousStep(toDisplaySpeed(train.getTargetSpeed()), 5.0F))));
			}
		}
		else if (item instanceof DecoderLocomotive)
		{
			final DecoderLocomotive loco = (DecoderLocomotive)item;
			if (loco.isControllable())
			{
				// Unlike speedUp there is no Math.min here; the result is whatever
				// LocoUtils.previousStep returns, converted back.
				loco.setSpeed(fromDisplaySpeed(LocoUtils.previousStep(
					toDisplaySpeed(loco.getSpeed()), 5.0F)));
			}
		}
		else if (item instanceof TrainVehicle)
		{
			final TrainVehicle trainVehicle = (TrainVehicle)item;
			if (trainVehicle.isControllable() && trainVehicle.hasSpeedSteps())
			{
				final int speed = trainVehicle.getSpeedStep();
				// Never lowers below step 0; a vehicle at step 0 stays there.
				if (speed > 0)
					trainVehicle.setSpeedStep(speed - 1);
			}
		}
	}

	/**
	 * Only a Train2 or WagonDetails selection is stopped, and only when controllable; other
	 * selections are ignored.
	 */
	private void stop()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable())
				train.stop();
		}
		else if (item instanceof WagonDetails)
		{
			final WagonDetails wagon = (WagonDetails)item;
			if (wagon.isControllable())
				wagon.stop();
		}
	}

	/**
	 * Same dispatch as stop, calling halt instead.
	 */
	private void halt()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable())
				train.halt();
		}
		else if (item instanceof WagonDetails)
		{
			final WagonDetails wagon = (WagonDetails)item;
			if (wagon.isControllable())
				wagon.halt();
		}
	}

	/**
	 * Same dispatch as stop, calling reverse instead.
	 */
	private void toggleDirection()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable())
				train.reverse();
		}
		else if (item instanceof WagonDetails)
		{
			final WagonDetails wagon = (WagonDetails)item;
			if (wagon.isControllable())
				wagon.reverse();
		}
	}

	// stops a moving vehicle, reverses a standing one
	private void stopOrReverse()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable() == false)
				return;
			// A train with target speed 10 is stopped; with target 0 it reverses only when its
			// acceleration is exactly 0, and otherwise the key does nothing.
			if (train.getTargetSpeed() > 0.0F)
			{
				train.stop();
			}
			else if (train.getAcceleration() == 0.0F)
			{
				train.reverse();
			}
		}
		else if (item instanceof DecoderLocomotive)
		{
			final DecoderLocomotive loco = (DecoderLocomotive)item;
			if (loco.isControllable())
				TrainSpeeds.stopOrReverse(loco);
		}
		else if (item instanceof TrainVehicle)
		{
			final TrainVehicle trainVehicle = (TrainVehicle)item;
			if (trainVehicle.isControllable())
			{
				// A stepped vehicle above step 0 is stopped; one at step 0, or one without speed
				// steps, is reversed only if canReverse allows it.
				if (trainVehicle.hasSpeedSteps() && trainVehicle.getSpeedStep() > 0)
				{
					trainVehicle.stop();
				}
				else if (trainVehicle.canReverse())
				{
					trainVehicle.reverse();
				}
			}
		}
	}

	/**
	 * The three mode setters act only on a controllable train and are ignored otherwise.
	 */
	private void setAutomatic()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.setMode(ControlType2.AUTOMATIC);
	}

	private void setSemiAutomatic()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.setMode(ControlType2.SEMI);
	}

	private void setManual()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.setMode(ControlType2.MANUAL);
	}

	/**
	 * Starting a route sets the route mode to AUTOMATIC; the train's own control mode is not
	 * changed here.
	 */
	private void startRoute()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.setRouteMode(ControlType2.AUTOMATIC);
	}

	/**
	 * stopRoute and finishRoute call different train methods; updateRouteItems enables them under
	 * different route states.
	 */
	private void stopRoute()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.stopRoute();
	}

	private void finishRoute()
	{
		final Train2 train = getVehicle();
		if (train != null && train.isControllable())
			train.releaseRoute();
	}

	/**
	 * Each of these five wrappers passes one BlockChangeType to changeBlocks.
	 */
	private void addReservation()
	{
		changeBlocks(BlockChangeType.ADD_RESERVATION);
	}

	private void removeReservation()
	{
		changeBlocks(BlockChangeType.REMOVE_RESERVATION);
	}

	private void addRelease()
	{
		changeBlocks(BlockChangeType.ADD_RELEASE);
	}

	private void removeRelease()
	{
		changeBlocks(BlockChangeType.REMOVE_RELEASE);
	}

	private void removeBlock()
	{
		changeBlocks(BlockChangeType.REMOVE_BLOCK);
	}

	/**
	 * Applies the change with a null second argument and Direction.NONE; unlike the other train
	 * commands, it does not check isControllable.
	 */
	private void changeBlocks(BlockChangeType type)
	{
		final Train2 train = getVehicle();
		if (train != null)
			train.applyBlockChange(type, null, Direction.NONE);
	}

	/**
	 * For a train, release is called on every vehicle of its consist; for a locomotive selection,
	 * refresh is called instead.
	 */
	private void release()
	{
		final ResourceItem item = (ResourceItem)getSelected();

		if (item instanceof Train2)
		{
			final Train2 train = (Train2)item;
			if (train.isControllable())
				train.getConsist().forEachVehicle(DirectedTrackItem::release);
		}
		else if (item instanceof Locomotive)
		{
			final Locomotive loco = (Locomotive)item;
			if (loco.isControllable())
				loco.refresh();
		}
	}

	/**
	 * Inverse of toDisplaySpeed, turning a display value back into a stored speed through the
	 * style's formatter.
	 */
	final float fromDisplaySpeed(float speed)
	{
		return scaler.convertBack(speed);
	}

	/**
	 * Converts a stored speed to the display value, so speed steps are counted in the unit the
	 * user sees.
	 */
	final float toDisplaySpeed(float speed)
	{
		return scaler.convert(speed);
	}
}
