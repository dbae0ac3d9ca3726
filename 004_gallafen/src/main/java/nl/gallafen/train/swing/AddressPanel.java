/*
 * Draws a grid of accessory addresses, one row per module of sixteen addresses, where each cell
 * shows a red box, the address label and a green box. Box fill and outline show whether a signal
 * is linked there, whether several are linked, and whether it is currently on. The module manager
 * supplies the modules, and the listeners registered in the constructor resize the grid when
 * modules come or go, repaint single cells on position changes and refresh on formatter changes. A
 * left-button press selects an address and color, requests a state from every signal linked to it
 * and reports each non-NO result to the accessory store; release reports the changes and clears
 * the selection. The connection and relative-address flags are saved to and restored from a config
 * element.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.event.ChangeListener;

import nl.gallafen.common.Messages;
import nl.gallafen.common.SimpleList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.zoom.ZoomPanel;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.events.SignalListener2;
import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.train.layout.RouteListener2;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.format.TrainFormatter;

public class AddressPanel extends ZoomPanel {

	private static final long serialVersionUID = -5419563393620763832L;

	private static final String CONNECTED_SHOW_KEY = "connected.show";
	private static final String ADDRESS_RELATIVE_KEY = "address.relative";

	public static final Color TEXT_COLOR = new Color(255, 255, 255);
	public static final Color BACKGROUND_COLOR = new Color(0, 0, 0);

	public static final Color WHITE = Color.WHITE;

	public static final Color RED_OFF_COLOR = new Color(128, 27, 27);
	public static final Color RED_ON_COLOR = new Color(230, 49, 49);
	public static final Color RED_SELECTED_COLOR = new Color(255, 55, 55);

	public static final Color GREEN_OFF_COLOR = new Color(0, 70, 38);
	public static final Color GREEN_ON_COLOR = new Color(0, 226, 121);
	public static final Color GREEN_SELECTED_COLOR = new Color(0, 255, 137);

	public static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 9);

	/**
	 * All layout values are in content pixels: a column is 5 + 15 + 5 = 25 wide, and boxes are as
	 * tall as the padding, 5.
	 */
	private final int PADDING = 5;
	private final int BOX_WIDTH = 15;
	private final int BOX_HEIGHT = PADDING;
	/**
	 * LINE_HEIGHT, MARGIN, COLUMN_WIDTH and ROW_HEIGHT are fixed in the constructor, because the
	 * line height needs the component's font metrics.
	 */
	private final int LINE_HEIGHT;
	private final int MARGIN;

	private final int COLUMN_WIDTH;
	private final int ROW_HEIGHT;
	/**
	 * Row g holds addresses 16g+1 to 16g+16, so group 1 covers 17 to 32.
	 */
	private final int GROUP_SIZE = 16;

	/**
	 * Number of rows drawn; read from the manager's module list at registration and kept in step
	 * with it by setModuleCount.
	 */
	private int moduleCount = 0;
	private boolean connectionShown = true;
	private boolean addressRelative = true;

	private final AccessoryModuleManager modules;
	private final SignalListener2 moduleListener;
	private final PointListener decoderListener;
	private final ChangeListener repaintListener;
	private final TrainFormatter context;
	private final AccessoryType defaultMode;
	private final AddressPopupMenu menu;

	/**
	 * Selection made by a mouse press: the chain of signals linked to selectedAddress and
	 * selectedSignal, or a one-item chain around a temporary signal; null means nothing is
	 * selected.
	 */
	private LinkedItem selectedChain;
	private int selectedAddress;
	private AccessoryColor selectedSignal;

	/**
	 * One-entry cache used by resolveLookup, cleared before and after each paint so a state from
	 * an earlier paint is never reused.
	 */
	private Signal cachedTrack;
	private RouteChain cachedState;

	/**
	 * States requested from each signal of selectedChain, in chain order; selectSignal and
	 * clearSelection walk this list in step with the chain, so both must keep the same length and
	 * order.
	 */
	private final SimpleList<State> pendingModules = SimpleList.create();

	public AddressPanel(AccessoryModuleManager modules, TrainFormatter context, AccessoryType defaultMode) {
		// Uses a zoom of 1.25 when none is given.
		this(modules, context, defaultMode, 1.25);
	}

	public AddressPanel(AccessoryModuleManager modules, TrainFormatter context, AccessoryType defaultMode, double zoom) {
		super(zoom);

		this.context = context;
		this.defaultMode = defaultMode;

		// One listener object serves both as the observer on existing modules and as the observer
		// the count listener attaches to modules added later.
		PanelSignalListener signalListener = new PanelSignalListener(this);

		this.modules = modules;
		this.moduleListener = new ModuleCountListener(this, signalListener);
		this.decoderListener = signalListener;
		this.repaintListener = new RepaintChangeListener(this);

		// The line height comes from the font metrics; if it were 12, ROW_HEIGHT would be 2*5 +
		// 4*5 + 12 = 42 and rows would be 52 pixels apart.
		LINE_HEIGHT = getFontMetrics(DEFAULT_FONT).getHeight();
		COLUMN_WIDTH = PADDING + BOX_WIDTH + PADDING;
		// red box, label and green box, each surrounded by padding
		ROW_HEIGHT = 2 * BOX_HEIGHT + 4 * PADDING + LINE_HEIGHT;
		MARGIN = PADDING * 2;

		this.menu = new AddressPopupMenu(this, this);

		setOpaque(true);
		setBackground(BACKGROUND_COLOR);
		attachPopupMenu(menu);
		setToolTipText(Messages.get("keyboard"));

		// Must run before setContentSize: it sets the manager's count to 1 and takes moduleCount
		// from the resulting module list, which sizes the content height.
		registerListeners();

		// Width is 2*10 + 16*25 = 420; height is the top margin plus one MARGIN + ROW_HEIGHT
		// stride per module.
		setContentSize(2 * MARGIN + GROUP_SIZE * COLUMN_WIDTH, MARGIN + moduleCount * (MARGIN + ROW_HEIGHT));
		updateMenu();
	}

	public void refresh() {
		updateMenu();

		// Labels depend on the formatter only in relative mode, so absolute mode needs no repaint
		// here.
		if (isAddressRelative()) {
			repaint();
		}
	}

	private void updateMenu() {
		// The address-mode menu item is enabled only while the formatter's current scale is
		// grouped.
		boolean grouped = context.getValue().isGrouped();

		menu.setAddressModeEnabled(grouped);
	}

	private void clearCache() {
		cachedTrack = null;
		cachedState = null;
	}

	public TrainFormatter getContext() {
		// The manager's current slot is pushed into the formatter on every fetch, so callers
		// format against the present route.
		context.updateRoute(modules.getSlot());

		return context;
	}

	public AddressPopupMenu getMenu() {
		return menu;
	}

	@Override
	public void onDetach() {
		unregisterListeners();
	}

	private void registerListeners() {
		modules.addListener(moduleListener);
		modules.setCount(1);

		List<ObservableItems> modulesList = modules.getAllModules();

		// Existing modules get the position observer here; modules added later get it from
		// ModuleCountListener.
		for (ObservableItems module : modulesList) {
			module.addObserver(decoderListener);
		}

		moduleCount = modulesList.size();
		context.getQuantityFormatter().addChangeListener(repaintListener);
	}

	private void unregisterListeners() {
		for (ObservableItems module : modules.getAllModules()) {
			module.removeObserver(decoderListener);
		}

		modules.removeListener(moduleListener);
		context.getQuantityFormatter().removeChangeListener(repaintListener);
	}

	public int getModuleCount() {
		return moduleCount;
	}

	public void setModuleCount(int moduleCount) {
		// Only an actual change updates the manager and resizes the content.
		if (this.moduleCount != moduleCount) {
			this.moduleCount = moduleCount;
			modules.setCount(moduleCount);

			updateContentSize(2 * MARGIN + GROUP_SIZE * COLUMN_WIDTH, MARGIN + moduleCount * (MARGIN + ROW_HEIGHT));
		}
	}

	protected void addModule() {
		setModuleCount(moduleCount + 1);
	}

	protected void removeModule() {
		// removeModule never takes the count below 1, so pressing it at one row does nothing.
		if (moduleCount > 1) {
			setModuleCount(moduleCount - 1);
		}
	}

	@Override
	protected int getCellWidth() {
		return COLUMN_WIDTH;
	}

	@Override
	protected int getCellHeight() {
		return MARGIN + ROW_HEIGHT;
	}

	@Override
	protected int getPanelWidth() {
		// Four cells wide, 4 * 25 = 100, and two cells high.
		return 4 * getCellWidth();
	}

	@Override
	protected int getPanelHeight() {
		return 2 * getCellHeight();
	}

	private Scale getCurrentMode() {
		// Absolute mode always formats with Scale.NONE; relative mode uses the formatter's scale
		// and falls back to the default mode's category when that scale is NONE.
		if (!isAddressRelative()) {
			return Scale.NONE;
		} else {
			Scale mode = getContext().getValue();

			if (mode == Scale.NONE) {
				mode = defaultMode.getCategory();
			}

			return mode;
		}
	}

	@Override
	protected void paintContent(Graphics2D g, Rectangle region) {
		FontMetrics metrics = g.getFontMetrics(DEFAULT_FONT);
		int lineAscent = metrics.getAscent();
		boolean showConnection = isConnectionShown();
		Scale currentMode = getCurrentMode();

		g.setFont(DEFAULT_FONT);
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(region.x, region.y, region.width, region.height + 1);

		int dy = MARGIN + ROW_HEIGHT;
		// Map the clip region to the rows it touches. With a 52-pixel stride, region.y 60 and
		// height 100: y = 51, fromGroup 0, toGroup (51 + 101) / 52 = 2. A region at the top gives
		// y = -9, which integer division truncates to group 0.
		int y = region.y - MARGIN + 1;
		int fromGroup = y / dy;
		int toGroup = (y + region.height + 1) / dy;

		// Clamp to the last existing row; with zero modules toGroup becomes -1 and no row is
		// drawn.
		if (toGroup >= moduleCount) {
			toGroup = moduleCount - 1;
		}

		// Start with an empty cache so a signal's state from a previous paint is not reused.
		clearCache();

		for (int group = fromGroup; group <= toGroup; group++) {
			// Modules are fetched 1-based; a null module draws its whole row as unconnected.
			ObservableItems module = modules.getModule(group + 1);

			int x = MARGIN;
			y = MARGIN + group * dy;
			int boxX = x + PADDING;

			for (int i = 0; i < GROUP_SIZE; i++) {
				int boxY = y + PADDING;
				// Addresses are 1-based: group 1, column 3 is 1*16 + 3 + 1 = 20.
				int address = group * GROUP_SIZE + i + 1;
				boolean selectRed = false;
				boolean selectGreen = false;

				// Only the box of the selected color in the selected cell is highlighted; the
				// other box draws normally.
				if (selectedChain != null) {
					if (selectedAddress == address) {
						if (selectedSignal.isRed()) {
							selectRed = true;
						} else if (selectedSignal.isGreen()) {
							selectGreen = true;
						}
					}
				}

				LinkedItem red = null;
				LinkedItem green = null;
				boolean isRedOn = false;
				boolean isGreenOn = false;

				// Only columns below the module's count can hold linked items; the rest draw as
				// unconnected.
				if (module != null && i < module.getCount()) {
					red = module.getAt(i, AccessoryColor.RED);

					if (red != null) {
						// A box is on when the linked signal's current segment contains this
						// address in that color.
						RouteChain state = resolveLookup(red);
						isRedOn = state != null && state.containsTrack(address, AccessoryColor.RED);
					}

					green = module.getAt(i, AccessoryColor.GREEN);

					if (green != null) {
						RouteChain state = resolveLookup(green);
						isGreenOn = state != null && state.containsTrack(address, AccessoryColor.GREEN);
					}

				}

				if (selectRed) {
					g.setColor(RED_SELECTED_COLOR);
					g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
					g.drawRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
				} else {
					g.setColor(isRedOn ? RED_ON_COLOR : RED_OFF_COLOR);

					// Linked boxes are filled, and a white outline marks a chain with more than
					// one signal. Unlinked boxes are only outlined while connections are shown and
					// are filled in the off color otherwise.
					if (red != null) {
						g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);

						if (red.getNext() != null) {
							g.setColor(WHITE);
						}
					} else if (!showConnection) {
						g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
					}

					g.drawRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
				}

				// The label is centered in the column below the red box, with its baseline at the
				// line top plus the font ascent.
				String label = currentMode.format(address);
				int labelWidth = metrics.stringWidth(label);
				boxY += BOX_HEIGHT + PADDING;

				g.setColor(TEXT_COLOR);
				g.drawString(label, x + (COLUMN_WIDTH - labelWidth) / 2, boxY + lineAscent);
				boxY += LINE_HEIGHT + PADDING;

				if (selectGreen) {
					g.setColor(GREEN_SELECTED_COLOR);
					g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
					g.drawRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
				} else {
					g.setColor(isGreenOn ? GREEN_ON_COLOR : GREEN_OFF_COLOR);

					if (green != null) {
						g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);

						if (green.getNext() != null) {
							g.setColor(WHITE);
						}
					} else if (!showConnection) {
						g.fillRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);
					}

					g.drawRoundRect(boxX, boxY, BOX_WIDTH, BOX_HEIGHT, BOX_HEIGHT - 1, BOX_HEIGHT - 1);

					if (green != null && green.getNext() != null) {
					}
				}

				x += COLUMN_WIDTH;
				boxX += COLUMN_WIDTH;
			}
		}

		// Drop the cached references once painting ends.
		clearCache();
	}

	/**
	 * Looks up the segment for the signal's current accessory state, reusing the last result when
	 * consecutive boxes link to the same signal; a null result is cached too.
	 */
	private RouteChain resolveLookup(LinkedItem link) {
		Signal track = (Signal) link.getItem();

		if (track == cachedTrack) {
			return cachedState;
		} else {
			RouteChain state = track.findSegment(track.getAccessoryState());

			cachedTrack = track;
			cachedState = state;

			return state;
		}
	}

	/**
	 * Inverse of the paint layout: x 70, y 30 give cellX (70-10)/25 = 2 and group 0, so address 3.
	 * Points in the top or left margin truncate to column or group 0.
	 */
	int addressAt(int x, int y) {
		int dy = MARGIN + ROW_HEIGHT;
		x -= MARGIN;
		y -= MARGIN;

		int cellX = x / COLUMN_WIDTH;
		int group = y / dy;

		return group * GROUP_SIZE + cellX + 1;
	}

	/**
	 * Splits each row stride at its midpoint, upper half red and lower half green; with a 52-pixel
	 * stride, y 30 gives offset 20 < 26, so RED.
	 */
	AccessoryColor colorAt(int x, int y) {
		int dy = MARGIN + ROW_HEIGHT;
		y -= MARGIN;

		if (y % dy < dy / 2) {
			return AccessoryColor.RED;
		} else {
			return AccessoryColor.GREEN;
		}
	}

	protected AccessoryModuleManager getModules() {
		return modules;
	}

	void selectSignal(int address, AccessoryColor color) {
		selectedAddress = address;
		selectedSignal = color;
		// The chain lists the signals linked to this address and color, or is null when none is.
		selectedChain = modules.findAccessory(address, color);

		if (selectedChain == null) {
			// nothing connected to this address: use a temporary signal
			Slot controller = modules.getSlot();
			Address destination = Address.of(address, color);
			Signal temp = modules.createBlock(destination, defaultMode, controller);
			temp.setController(modules.getAccessoryStore());

			selectedChain = new LinkedItem(temp, null);
		}

		// Ask each signal in the chain for the state at this address and color, keeping results in
		// chain order for the report below and for clearSelection.
		pendingModules.clear();

		for (LinkedItem current = selectedChain; current != null; current = current.getNext()) {
			Signal next = (Signal) current.getItem();

			pendingModules.add(next.requestState(address, color, true));
		}

		repaint();

		RouteListener2 store = modules.getAccessoryStore();
		LinkedItem selected = selectedChain;

		// States and chain are walked together; NO results are skipped, but the chain still
		// advances so each state stays paired with its own signal.
		for (State state : pendingModules) {
			if (state != AccessoryState2.NO) {
				store.onPosition((Signal) selected.getItem(), state, 0);
			}

			selected = selected.getNext();
		}
	}

	void clearSelection() {
		// Without a selection this returns at once, so mouse enter or release with no prior press
		// changes nothing.
		if (selectedChain != null) {
			RouteListener2 storage = modules.getAccessoryStore();
			LinkedItem current = selectedChain;

			// Reports a position change for each non-NO state requested by selectSignal, pairing
			// states with the chain in the same order.
			for (State state : pendingModules) {
				if (state != AccessoryState2.NO) {
					storage.onPositionChange((Signal) current.getItem(), state);
				}

				current = current.getNext();
			}

			// repaint only queues a paint, so the frame drawn later already sees the selection
			// cleared below.
			repaint();

			selectedChain = null;
			pendingModules.clear();
			selectedSignal = null;
			// Address 0 lies outside the 1-based grid.
			selectedAddress = 0;
		}
	}

	public boolean isAddressRelative() {
		return addressRelative;
	}

	public void setAddressRelative(boolean addressRelative) {
		if (this.addressRelative != addressRelative) {
			this.addressRelative = addressRelative;
			repaint();
		}
	}

	public boolean isConnectionShown() {
		return connectionShown;
	}

	public void setConnectionShown(boolean connectionShown) {
		if (this.connectionShown != connectionShown) {
			this.connectionShown = connectionShown;
			repaint();
		}
	}

	void repaintModule(ObservableItems module, int address) {
		// Pages are 1-based, so the page of the module's start address minus one gives its row.
		int group = modules.pageOf(module.getStart()) - 1;
		int y = MARGIN + group * (MARGIN + ROW_HEIGHT);

		// A negative address repaints the full row width; otherwise address is the column index,
		// so 0 is the leftmost column at x = MARGIN.
		if (address < 0) {
			repaintRegion(0, y, getScaledWidth(), ROW_HEIGHT);
		} else {
			int x = MARGIN + address * COLUMN_WIDTH;

			repaintRegion(x, y, COLUMN_WIDTH, ROW_HEIGHT);
		}
	}

	@Override
	public void loadState(ConfigElement entry) {
		// A null entry changes nothing, and missing keys keep the current values as defaults.
		if (entry != null) {
			super.loadState(entry);

			setConnectionShown(entry.getBoolean(CONNECTED_SHOW_KEY, isConnectionShown()));
			setAddressRelative(entry.getBoolean(ADDRESS_RELATIVE_KEY, isAddressRelative()));
		}
	}

	@Override
	public void saveState(ConfigElement entry) {
		super.saveState(entry);

		entry.putBoolean(CONNECTED_SHOW_KEY, isConnectionShown());
		entry.putBoolean(ADDRESS_RELATIVE_KEY, isAddressRelative());
	}

	@Override
	public PopupMenuHandler getPopupMenu() {
		return getMenu();
	}
}
