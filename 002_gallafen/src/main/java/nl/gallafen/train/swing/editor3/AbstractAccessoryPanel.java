/*
 * Base editor panel for an accessory that edits a decoder address chain and a table mapping
 * accessory states to outputs. The address is entered through a channel mode combo, up to three
 * number fields and a side toggle. applyMode shows the fields each mode uses, getAddress turns
 * them into a DecoderAddress chain, and applyDecoderAddress splits a chain back into a mode and
 * field values. Every mode or address change ends in applyFeedbackMode, which sizes the state
 * table's columns and steps from the feedback mode and the current address. Items are loaded
 * through loadRoutable and written back through onItemRemoved, and bindListeners wires the fields
 * and adds the mapping tab.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.layout.TimerDispatcher;
import nl.gallafen.train.layout.timer.TimerSource;
import nl.gallafen.train.model.AddressSide;
import nl.gallafen.train.model.ChannelMode;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.signal.TickListener;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.AddressFormatter;
import nl.gallafen.train.swing.controls.AddressField;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.input.accessory.ChannelModeSelector;
import nl.gallafen.train.swing.input.accessory.SideSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.render.AccessoryOutputRenderer;
import nl.gallafen.train.swing.render.AccessoryRenderer;
import nl.gallafen.train.swing.render.ConfigTableModel;
import nl.gallafen.train.swing.render.RowDecorator;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.UpdateListener;

/**
 * Serves as a TimerSource by passing tick listeners on to the layout's dispatcher; subclasses
 * supply the route info through getRouteInfo.
 */
public abstract class AbstractAccessoryPanel extends AccessoryEditorPanel
		implements TimerSource {
	/**
	 * The layout's timer dispatcher, to which addTimerListener and removeTimerListener forward.
	 */
	private final TimerDispatcher accessoryListener;
	private final AccessoryStateSelector stateModel;
	private final ChannelModeSelector addressCombo;
	/**
	 * secondCountField holds the second address or the end of a run (label 2 or N), and
	 * firstCountField holds the trailing address (label 1, 2, 3 or X); each reads as 0 while
	 * inactive.
	 */
	private final AddressField firstCountField, secondCountField;
	/**
	 * Holds the side of the trailing address; it is read only while active, and otherwise
	 * getRangeMode derives the side from the feedback mode.
	 */
	private final SideSelector rangeToggle;
	private final AccessoryRenderer stateHandler;
	/**
	 * Table model that applyFeedbackMode fills with the address, the state count and the
	 * mirroring.
	 */
	private final ConfigTableModel configTableModel;
	private final AccessoryStateEditorPanel mappingPanel;

	protected AbstractAccessoryPanel(MainFrame controller,
			Accessory addressable, RouteCategory info) {
		super(controller, addressable);
		accessoryListener = controller.getLayout();
		// Built before the state selector and the mapping panel because both take it; it is given
		// this panel.
		stateHandler = new AccessoryRenderer(this);
		stateModel = new AccessoryStateSelector("accessory.state.initial", stateHandler);
		addressCombo = new ChannelModeSelector("interface.address");
		// stateFilter is inherited; both count fields start with the address label key, and
		// applyMode replaces that label with a position label.
		firstCountField = new AddressField("interface.address", 0,
				0xFFFF, 0, stateFilter);
		secondCountField = new AddressField("interface.address", 0,
				0xFFFF, 0, stateFilter);
		rangeToggle = new SideSelector(true);
		configTableModel = new ConfigTableModel(stateFilter);
		// The output renderer wraps configTableModel, so the table model must exist before this
		// panel is built.
		mappingPanel = new AccessoryStateEditorPanel(info, stateHandler, new AccessoryOutputRenderer(configTableModel));
		stateModel.setItemRenderer(stateHandler);
	}

	/**
	 * The renderer of the accessory states, as the rows of a table show them.
	 */
	protected final RowDecorator getEditedAccessory() {
		// Returns a new forwarding decorator on every call; all three methods delegate to the
		// shared stateHandler, so reset here also resets the renderer that the selector and the
		// mapping panel use.
		return new RowDecorator() {
			@Override
			public Class getValueClass() {
				return stateHandler.getValueClass();
			}

			@Override
			public JComponent render(Object value, RenderContext context, RenderStyle style) {
				return stateHandler.render(value, context, style);
			}

			@Override
			public void reset() {
				stateHandler.reset();
			}
		};
	}

	protected ConfigTableModel getConfigTableModel() {
		return configTableModel;
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// Inserted at index 0, so the mapping tab comes before the tabs the superclass added.
		tabbedPane.insertTab(Messages.get("accessory.state.mapping"), null,
				mappingPanel.getComponent(), null, 0);
		stateModel.addChangeListener(getChangeListener());
		// A mode change marks the panel modified and re-runs applyMode, which ends in
		// refreshPreview.
		addressCombo.addChangeListener(e -> {
			markModified();
			onAddressChanged();
		});
		// Shared by all three number fields: any typed address changes the chain that getAddress
		// builds, so the state table is re-sized through refreshPreview.
		ValueListener listener = (source, old, value) -> {
			markModified();
			refreshPreview();
		};
		addressField.addValueListener(listener);
		firstCountField.addValueListener(listener);
		secondCountField.addValueListener(listener);
		rangeToggle.addChangeListener(e -> onToggleChanged());
		mappingPanel.addChangeListener(e -> onMappingChanged());
		// Runs once after wiring, to style the side toggle and repaint the table.
		onRefresh();
	}

	protected final void addStateSelector(FormBuilder builder) {
		builder.add(stateModel.getLabel());
		builder.add(stateModel.getComponent());
	}

	/**
	 * Lays out the options tab with {@link #addFormRows(FormBuilder)}.
	 */
	protected final void layoutForm(FormBuilder builder) {
		addFormRows(builder);
	}

	/**
	 * The rows of the options tab; here the state timeout. A panel with options of its own puts
	 * them first.
	 */
	protected void addFormRows(FormBuilder builder) {
		addStateFields(builder);
	}

	/**
	 * Adds the rows every accessory has on its options tab: the initial state.
	 */
	protected final void addCommonRows(FormBuilder builder) {
		addStateSelector(builder);
	}

	/**
	 * The same as {@link #bindListeners()}.
	 */
	protected final void addListeners() {
		bindListeners();
	}

	@Override
	protected void fillPanel(FormBuilder builder) {
		super.fillPanel(builder);
		buildLayout(builder);
	}

	/**
	 * The fields follow the position labels that applyMode sets: the inherited address field (1),
	 * then the second field (2 or N), then the first field (1, 2, 3 or X), then the side toggle.
	 */
	protected void buildLayout(FormBuilder builder) {
		builder.startSection();
		builder.add(addressCombo.getLabel());
		builder.add(addressCombo.getComponent());
		builder.nextRow();
		addAddressFields(builder);
		builder.add(secondCountField.getLabel());
		builder.add(secondCountField.getComponent());
		builder.add(firstCountField.getLabel());
		builder.add(firstCountField.getComponent());
		builder.add(rangeToggle.getLabel());
		builder.add(rangeToggle.getComponent());
	}

	public final State getStateModel() {
		return stateModel.getState();
	}

	/**
	 * Chooses the initial state.
	 */
	protected final void setStateValue(State state) {
		stateModel.setState(state);
	}

	@Override
	protected void setAddressEnabled(boolean enabled) {
		// Only retitles the mode combo; which fields are active is left to applyMode.
		addressCombo.setTitle(enabled ? ADDRESS_TITLE : PSEUDO_ADDRESS_TITLE);
	}

	private void onAddressChanged() {
		applyMode((ChannelMode) addressCombo.getSelected());
	}

	private void applyMode(ChannelMode mode) {
		// The side toggle is offered only in modes that use the trailing field and only when the
		// feedback mode has both sides; a null feedback mode counts as false.
		boolean both = getFeedbackMode() != null && getFeedbackMode().hasBothSides();
		// Each case enables the fields its chain needs and labels them by position. For example,
		// TRIPLE shows 1, 2 and 3, RANGE shows 1 and N for a run from the first address to N, and
		// HALF shows only the trailing field.
		switch (mode) {
		case NONE:
			addressField.setActive(false);
			secondCountField.setActive(false);
			firstCountField.setActive(false);
			rangeToggle.setActive(false);
			break;
		case HALF:
			addressField.setActive(false);
			secondCountField.setActive(false);
			firstCountField.getLabel().setText("1");
			firstCountField.setActive(true);
			rangeToggle.setActive(both);
			break;
		case SINGLE:
			addressField.getLabel().setText("1");
			addressField.setActive(true);
			secondCountField.setActive(false);
			firstCountField.setActive(false);
			rangeToggle.setActive(false);
			break;
		case DOUBLE:
			addressField.getLabel().setText("1");
			addressField.setActive(true);
			secondCountField.setActive(false);
			firstCountField.getLabel().setText("2");
			firstCountField.setActive(true);
			rangeToggle.setActive(both);
			break;
		case TRIPLE:
			addressField.getLabel().setText("1");
			addressField.setActive(true);
			secondCountField.getLabel().setText("2");
			secondCountField.setActive(true);
			firstCountField.getLabel().setText("3");
			firstCountField.setActive(true);
			rangeToggle.setActive(both);
			break;
		case RANGE:
			addressField.getLabel().setText("1");
			addressField.setActive(true);
			secondCountField.getLabel().setText("N");
			secondCountField.setActive(true);
			firstCountField.setActive(false);
			rangeToggle.setActive(false);
			break;
		case EXTRA:
			addressField.getLabel().setText("1");
			addressField.setActive(true);
			secondCountField.getLabel().setText("N");
			secondCountField.setActive(true);
			firstCountField.getLabel().setText("X");
			firstCountField.setActive(true);
			rangeToggle.setActive(both);
			break;
		}
		// Every mode change re-sizes the state table, since the chain that getAddress builds
		// depends on the mode.
		refreshPreview();
	}

	/**
	 * Used when the panel chooses the mode itself, from loading, resetting or a new route; the
	 * fields are updated through applyMode.
	 */
	private void setMode(ChannelMode mode) {
		addressCombo.setSelected(mode);
		applyMode(mode);
	}

	private void onToggleChanged() {
		markModified();
		refreshPreview();
	}

	protected void refreshPreview() {
		applyFeedbackMode(getFeedbackMode());
	}

	private void onMappingChanged() {
		markModified();
		updateMappingFromTable();
	}

	/**
	 * Rebuilds the state selector's choices from the mapping panel's default state list.
	 */
	protected final void updateMappingFromTable() {
		applyStates(mappingPanel.getDefaultState());
	}

	protected void applyStates(ImmutableList list) {
		// Passes the current selection along, so the chosen initial state is handed back while the
		// list is replaced.
		State state = stateModel.getState();
		stateModel.setStates(list, state);
	}

	/**
	 * Sizes the state table from the feedback mode. With no mode, two states and the output count
	 * are used, mirrored. With a mode of zero states, the table has one column per address,
	 * doubled and mirrored for OM32 unless the route options are split. Otherwise the columns come
	 * from the output count, or from 1 when the mode is not addressed, and the steps are that size
	 * times the state count. A null address falls back to 2 outputs or 1 address.
	 */
	protected void applyFeedbackMode(FeedbackMode mode) {
		RouteCategory info = getRouteInfo();
		DecoderAddress address = getAddress();
		configTableModel.setAddress(address);
		configTableModel.setHasAddress(addressField.isActive());
		if (mode == null) {
			int size = address != null ? address.getOutputCount() : 2;
			configTableModel.setHasAddress(false);
			configTableModel.setStateCount(2);
			configTableModel.setMirrored(false);
			applyMirroredCount(size, true);
		} else {
			int stateCount = mode.getStateCount();
			configTableModel.setHasAddress(mode.isAddressed());
			configTableModel.setStateCount(stateCount);
			if (stateCount == 0) {
				int size = address != null ? address.getAddressCount() : 1;
				boolean mirrored = mode == FeedbackMode.OM32
						&& !info.getOptions().isSplit();
				// For example, OM32 unsplit with 3 addresses gives size 6, so applyMirroredCount
				// shows 3 columns and 6 steps.
				applyMirroredCount(mirrored ? size << 1 : size, mirrored);
				configTableModel.setMirrored(mirrored);
			} else {
				if (mode.isAddressed()) {
					int size = address != null ? address.getOutputCount() : 2;
					if (mode.isMirrored()) {
						applyMirroredCount(size, true);
					} else {
						applyClampedCount(size, stateCount);
					}
				} else {
					applyClampedCount(1, stateCount);
				}
				configTableModel.setMirrored(false);
			}
		}
	}

	/**
	 * For example, size 6 with 3 states gives 4 columns and 18 steps; unaddressed modes pass size
	 * 1, which gives 2 columns and as many steps as there are states.
	 */
	private void applyClampedCount(int size, int steps) {
		// the column count is clamped, the step count uses the real size
		int count = size;
		if (count > 4) {
			count = 4;
		} else if (count < 2) {
			count = 2;
		}
		mappingPanel.setColumnCount(count);
		setStepCount(size * steps);
	}

	/**
	 * A mirrored size is halved, rounding up, and then the columns are capped at 10 and raised to
	 * 2 unless size is 1, while the steps stay at size. For example, mirrored size 5 gives 3
	 * columns, size 2 gives 1 and then 2, size 30 gives 15 and then 10, and size 1 stays at 1.
	 */
	private void applyMirroredCount(int size, boolean mirrored) {
		int count = size;
		if (mirrored) {
			count += 1;
			count >>= 1;
		}
		if (count > 10) {
			count = 10;
		} else if (count < 2 && size > 1) {
			count = 2;
		}
		mappingPanel.setColumnCount(count);
		setStepCount(size);
	}

	@Override
	public void resetAll() {
		// Clears the state selection and returns to SINGLE mode, which also re-sizes the table
		// through applyMode.
		super.resetAll();
		secondCountField.reset();
		firstCountField.reset();
		mappingPanel.refreshState();
		stateModel.setStates(mappingPanel.getDefaultState(), null);
		setMode(ChannelMode.SINGLE);
	}

	@Override
	public void setEditable(boolean enabled) {
		super.setEditable(enabled);
		stateModel.setEditable(enabled);
		addressCombo.setEditable(enabled);
		secondCountField.setEditable(enabled);
		firstCountField.setEditable(enabled);
		rangeToggle.setEditable(enabled);
		mappingPanel.setEditable(enabled);
	}

	/**
	 * Lets the user change the fields of the panel or not, as {@link #setEditable(boolean)}; a
	 * panel with fields of its own extends it.
	 */
	public void setDefaultEditable(boolean enabled) {
		setEditable(enabled);
	}

	/**
	 * The description entered for the item, as {@link #getDescription()}.
	 */
	@Override
	public final String getTitle() {
		return getDescription();
	}

	/**
	 * A listener that marks the panel modified, as {@link #createListener()}.
	 */
	protected final ChangeListener createModelListener() {
		return createListener();
	}

	/**
	 * The name entered for the item, as {@link #getItemName()}.
	 */
	protected final String getNameText() {
		return getItemName();
	}

	@Override
	protected void resetAddress() {
		super.resetAddress();
		secondCountField.reformat();
		firstCountField.reformat();
	}

	protected void clearMapping() {
		mappingPanel.repaintTable();
	}

	/**
	 * Shows the options of the accessory again, as {@link #onRefresh()}.
	 */
	protected final void reloadOptions() {
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		// The side toggle takes its style from the grouping of the inherited stateFilter.
		Grouping group = stateFilter.getGrouping();
		clearMapping();
		rangeToggle.applyStyle(group.getStyle());
	}

	public final StateMapping getMappingState() {
		return mappingPanel.getMapping();
	}

	protected abstract RouteCategory getRouteInfo();

	protected final void applyRoute(RouteCategory info) {
		applyRouteMode(info, getFeedbackMode());
	}

	/**
	 * The same as {@link #applyRoute(RouteCategory)}.
	 */
	protected final void setRouteInfo(RouteCategory info) {
		applyRoute(info);
	}

	/**
	 * Resets everything that depends on the route, in order: the renderer, the mapping panel, the
	 * state list with no selection, the table geometry, and last the address mode. The mode is
	 * SINGLE for an addressed feedback mode and NONE otherwise; setMode then sizes the table again
	 * from getFeedbackMode().
	 */
	private void applyRouteMode(RouteCategory info, FeedbackMode mode) {
		boolean address = mode != null && mode.isAddressed();
		stateHandler.setValue(info);
		mappingPanel.setRouteInfo(info);
		stateModel.setStates(mappingPanel.getDefaultState(), null);
		applyFeedbackMode(mode);
		setMode(address ? ChannelMode.SINGLE : ChannelMode.NONE);
	}

	protected void setStepCount(int currentSteps) {
		// Repaints straight away so the table shows the new step count.
		mappingPanel.setStepCount(currentSteps);
		mappingPanel.repaintTable();
	}

	@Override
	public DecoderAddress getAddress() {
		// Modes without an address give null, and applyFeedbackMode then falls back to its default
		// sizes.
		if (((ChannelMode) addressCombo.getSelected()).hasNoAddress())
			return null;
		int start = getSelectedAddress();
		int count = getSecondCount();
		// Every address in the run gets the same side, BOTH when the feedback mode has both sides;
		// only the trailing address can take the toggle's side.
		AddressSide sides = getFeedbackMode() != null && getFeedbackMode().hasBothSides() ? AddressSide.BOTH
				: AddressSide.NONE;
		return buildAddressChain(start, count, buildTail(), sides);
	}

	/**
	 * Each chain call puts its number in front of the given rest of the chain. With start 0 the
	 * chain is count, if not 0, before the tail; with count 0 it is start before the tail. A count
	 * below start yields count, then start. A separate mode yields start, then count. Otherwise
	 * every number from start to count is chained: start 5, count 8 and tail 20 give 5, 6, 7, 8,
	 * 20, and a count equal to start gives one node.
	 */
	private DecoderAddress buildAddressChain(int start,
			int count, DecoderAddress tail, AddressSide sides) {
		if (start == 0)
			return count == 0 ? tail : DecoderAddress.chain(count,
					sides, tail);
		if (count == 0)
			return DecoderAddress.chain(start, sides, tail);
		if (count < start) {
			return DecoderAddress.chain(count, sides,
					DecoderAddress.chain(start, sides, tail));
		}
		if (((ChannelMode) addressCombo.getSelected()).isSeparate())
			return DecoderAddress.chain(start, sides,
					DecoderAddress.chain(count, sides, tail));
		DecoderAddress chain = DecoderAddress.chain(count,
				sides, tail);
		for (int i = count - 1; i >= start; i--)
			chain = DecoderAddress.chain(i, sides, chain);
		return chain;
	}

	/**
	 * An inactive or zero first field means there is no tail; otherwise the tail uses the side
	 * from getRangeMode.
	 */
	private DecoderAddress buildTail() {
		int add = getFirstCount();
		if (add == 0)
			return null;
		return DecoderAddress.of(add, getRangeMode());
	}

	private int getSecondCount() {
		return secondCountField.isActive() ? secondCountField.getValue()
				: 0;
	}

	private int getFirstCount() {
		return firstCountField.isActive() ? firstCountField.getValue()
				: 0;
	}

	private AddressSide getRangeMode() {
		if (rangeToggle.isActive())
			return (AddressSide) rangeToggle.getValue();
		// Without an active toggle, the trailing side matches the rest of the chain.
		return getFeedbackMode() != null && getFeedbackMode().hasBothSides() ? AddressSide.BOTH : AddressSide.NONE;
	}

	private void setSecondCount(int secondCount) {
		secondCountField.setValue(secondCount);
	}

	private void resetRange() {
		// Clears the trailing address and sets the toggle back to BOTH.
		setFirstCountAndRange(0, AddressSide.BOTH);
	}

	private void setFirstCountAndRange(int firstCount, AddressSide half) {
		firstCountField.setValue(firstCount);
		rangeToggle.setValue(half);
	}

	@Override
	protected void applyDecoderAddress(DecoderAddress address) {
		// A null or empty chain sets all fields to 0 and the mode to NONE.
		if (address == null || address.isEmpty()) {
			setAddress(0);
			setSecondCount(0);
			resetRange();
			setMode(ChannelMode.NONE);
			return;
		}
		int start = address.getNumber();
		DecoderAddress next = address.getNext();
		if (next == null) {
			AddressSide rangeType = address.getSide();
			// A lone address with a half side is shown as HALF, in the trailing field with its
			// side; any other lone address fills the main field as SINGLE.
			if (rangeType.isHalf()) {
				setAddress(0);
				setSecondCount(0);
				setFirstCountAndRange(start, rangeType);
				setMode(ChannelMode.HALF);
			} else {
				setAddress(start);
				setSecondCount(0);
				resetRange();
				setMode(ChannelMode.SINGLE);
			}
			return;
		}
		DecoderAddress last = next.getNext();
		// With exactly two nodes the mode is DOUBLE, and the second node becomes the trailing
		// address with its own side.
		if (last == null) {
			setAddress(start);
			setSecondCount(0);
			setFirstCountAndRange(next.getNumber(), next.getSide());
			setMode(ChannelMode.DOUBLE);
			return;
		}
		// follow consecutive addresses to find the end of the range
		DecoderAddress runEnd = next;
		// The run only grows while the second node is start + 1 and each following node is one
		// past the run end and not a half side. For example, 5, 6, 7, 8 runs to 8 with nothing
		// left (RANGE, N 8); 5, 6, 7, 20 stops at 7 with 20 left (EXTRA, N 7, X 20); 5, 9, 12
		// never loops, so N is 9 and X is 12 (TRIPLE).
		while (last != null && (start + 1) == next.getNumber() && !last.getSide().isHalf()
				&& (runEnd.getNumber() + 1) == last.getNumber()) {
			runEnd = last;
			last = runEnd.getNext();
		}
		setAddress(start);
		setSecondCount(runEnd.getNumber());
		if (last == null) {
			resetRange();
			setMode(ChannelMode.RANGE);
		} else {
			setFirstCountAndRange(last.getNumber(), last.getSide());
			if (next == runEnd)
				setMode(ChannelMode.TRIPLE);
			else
				setMode(ChannelMode.EXTRA);
		}
	}

	@Override
	protected void setFeedbackMode(FeedbackMode mode) {
		// The superclass call comes first; the route is then re-applied with the new mode, which
		// resets the state list and the address mode.
		super.setFeedbackMode(mode);
		applyRouteMode(getRouteInfo(), mode);
	}

	@Override
	protected void applyFormatter(AddressFormatter formatter) {
		super.applyFormatter(formatter);
		secondCountField.setFormatter(formatter);
		firstCountField.setFormatter(formatter);
	}

	protected void onItemAdded(RoutableItem feedback) {
		// Calls the superclass's onElementAdded directly, because this class's override leads back
		// here through loadTrackElement and loadRoutable and would recurse.
		super.onElementAdded(feedback);
		StateMapping callback = feedback.getStateMapping();
		// The item's initial state is selected among the states of its mapping.
		stateModel.setStates(callback.getStates(), feedback.getInitialState());
		mappingPanel.applyStateMapping(callback);
	}

	protected void onItemRemoved(RoutableItem feedback) {
		// Calls the superclass's onElementRemoved directly, because this class's override calls
		// this method and would recurse.
		super.onElementRemoved(feedback);
		feedback.setStateMapping(getMappingState());
	}

	/**
	 * Writes the edited settings and state mapping into the item, as {@link #onItemRemoved}.
	 */
	protected final void storeRoutable(RoutableItem item) {
		onItemRemoved(item);
	}

	/**
	 * The written item was stored; a panel with work left for the stored item extends it.
	 *
	 * @return whether the item is finished
	 */
	public boolean finishItem(ResourceItem item) {
		return true;
	}

	/**
	 * The same as {@link #finishItem(ResourceItem)}.
	 */
	public boolean finish(Object item) {
		// Throws ClassCastException when item is not a ResourceItem.
		return finishItem((ResourceItem) item);
	}

	/**
	 * Shows the item in the panel; a panel with fields of its own extends it.
	 */
	protected void loadRoutable(RoutableItem item) {
		onItemAdded(item);
	}

	/**
	 * The same as {@link #loadRoutable(RoutableItem)}.
	 */
	protected void applyRoutable(RoutableItem item) {
		loadRoutable(item);
	}

	protected void loadTrackElement(TrackElement element) {
		// The element must also be a RoutableItem, or the cast throws.
		loadRoutable((RoutableItem) element);
	}

	/**
	 * The same as {@link #loadTrackElement(TrackElement)}.
	 */
	protected void loadElement(TrackElement element) {
		loadTrackElement(element);
	}

	/**
	 * The same as {@link #loadItem(ResourceItem)}, for an accessory.
	 */
	protected void loadItem(RoutableItem item) {
		super.loadItem(item);
	}

	/**
	 * @return the element type chosen in the panel
	 */
	public Object getType() {
		return getSelectedType();
	}

	@Override
	public void addListener(UpdateListener listener) {
		super.addListener(listener);
		// The same listener also hears the mapping panel, so edits in the state table count as
		// panel updates.
		mappingPanel.addChangeListener(listener);
	}

	@Override
	public void removeListener(UpdateListener listener) {
		super.removeListener(listener);
		mappingPanel.removeChangeListener(listener);
	}

	@Override
	public void dispose() {
		// The renderer lets go of the blink clock before the superclass tears the panel down.
		stateHandler.reset();
		super.dispose();
	}

	@Override
	public final void addTimerListener(TickListener listener) {
		accessoryListener.addListener(listener);
	}

	@Override
	public final void removeTimerListener(TickListener listener) {
		accessoryListener.removeListener(listener);
	}

	/**
	 * Repaints the state table, whose blinking icons follow the timer.
	 */
	@Override
	public void repaint() {
		mappingPanel.repaintTable();
	}

	@Override
	public void refresh() {
		// Unlike repaint, this also refreshes the state selector.
		stateModel.refresh();
		mappingPanel.repaintTable();
	}

	@Override
	protected void onElementAdded(TrackElement element) {
		loadTrackElement(element);
	}

	@Override
	protected void onElementRemoved(TrackElement element) {
		onItemRemoved((RoutableItem) element);
	}

	@Override
	protected void applyItem(ResourceItem item) {
		// The item must be a RoutableItem; loading goes through loadRoutable so that subclass
		// overrides apply.
		loadRoutable((RoutableItem) item);
	}
}
