/*
 * Keeps a station's options, type, selection mode, threshold, blocks, train types and permissions
 * in the property store of AbstractElement, and holds the settings object and the current rule in
 * separate fields. A rule change requested through setRule goes to the SegmentListener container
 * when one is set and is applied directly through acceptsRule otherwise. acceptsRule runs the
 * onStateChanged hook and then notifies station listeners. Property changes pass through a chain
 * of overridable hooks before they reach the base class.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.train.events.StationDataListener;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationHooks;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.StationUtil;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;

public abstract class Station extends AbstractElement implements StationData {

	public Station(String name, String description, StationType type) {
        super(name, description, StationField.REGISTRY);
        setValue(StationField.OPTIONS, StationData.REGISTRY);
        setValue(StationField.TYPE, type);
        // The initial selection mode is derived from the constructor's type through StationUtil; a
        // later setType only updates TYPE and leaves the selection as it is.
        setValue(StationField.SELECTION, StationUtil.selectionForType(type));
        assignInt(StationField.THRESHOLD, 0);
        setValue(StationField.BLOCKS, StationBlocks.EMPTY);
        setValue(StationField.TRAIN_TYPES, TrainTypes.empty);
        setValue(StationField.PERMISSIONS, StationAllowances.allowAll);
	}

	@Override
	public final ObjectType getKind() {
		return ObjectType.STATION;
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet) getValue(StationField.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(FlagSet value) {
		updateValue(StationField.OPTIONS, value);
	}

	@Override
	public final StationType getType() {
		return (StationType) getValue(StationField.TYPE, StationType.class);
	}

	@Override
	public final void setType(StationType value) {
		updateValue(StationField.TYPE, value);
	}
	
	@Override
	public SelectionMode getSelection() {
		return (SelectionMode) getValue(StationField.SELECTION, SelectionMode.class);
	}
	
	@Override
	public void setSelection(SelectionMode value) {
		updateValue(StationField.SELECTION, value);
	}

	@Override
	public StationSettings getSettings() {
		return settings;
	}

	@Override
	public void setSettings(StationSettings settings) {
		// Settings are held in a plain field rather than the property store, so replacing them
		// fires no change notification.
		this.settings = settings;
	}

	@Override
	public final StationBlocks getBlocks() {
		return (StationBlocks) getValue(StationField.BLOCKS, StationBlocks.class);
	}

	@Override
	public final void setBlocks(StationBlocks value) {
		updateValue(StationField.BLOCKS, value);
	}

	@Override
	public final TrainTypes getTrainTypes() {
		return (TrainTypes) getValue(StationField.TRAIN_TYPES, TrainTypes.class);
	}

	@Override
	public final void setTrainTypes(TrainTypes value) {
		updateValue(StationField.TRAIN_TYPES, value);
	}

	@Override
	public final StationAllowances getPermissions() {
		return (StationAllowances) getValue(StationField.PERMISSIONS, StationAllowances.class);
	}

	@Override
	public final void setPermissions(StationAllowances value) {
		updateValue(StationField.PERMISSIONS, value);
	}

	@Override
	public final int getThreshold() {
		return getInt(StationField.THRESHOLD);
	}

	@Override
	public final void setThreshold(int value) {
		updateInt(StationField.THRESHOLD, value);
	}

	@Override
	public boolean acceptsState(StationHooks value) {
		// In this class no hooks are ever accepted; subclasses may override this.
		return false;
	}

	@Override
	public void setSchedule(Train2 value) {
		
	}
	
	private final AtomicReference state = new AtomicReference(StationState2.NORMAL);

	private StationSettings settings;

	@Override
	public final StationState2 getRule() {
		return (StationState2) state.get();
	}

	@Override
	public final void setRule(StationState2 value) {
		// Without a container the rule is applied here at once. With one, the request is forwarded
		// only when it differs from the current rule, and this method leaves the stored state
		// unchanged.
		SegmentListener segmentListener = (SegmentListener) getContainer();
		if (segmentListener == null) {
			acceptsRule(value);
		} else if (getRule() != value) {
			segmentListener.onSegmentChanged(this, value);
		}
	}

	@Override
	public boolean acceptsRule(StationState2 value) {
		// getAndSet returns the previous rule, so comparing it by identity with the new one tells
		// whether the swap changed anything. Setting the same rule twice returns false the second
		// time and notifies no one.
		boolean result = (StationState2) state.getAndSet(value) != value;
		if (result) {
			// The subclass hook runs before listeners are told, so a subclass has already updated
			// its own state when they are called.
			onStateChanged(value);
			notifyListeners();
		}
		return result;
	}

	protected void onStateChanged(StationState2 value) {}

	@Override
	protected void onValueChanged(StateFlags key, Object value) {
		// Every property change enters here and is routed through onPropertyChanged and
		// onStationPropertyChanged before it reaches the base handler, so subclasses can intercept
		// at either level. The key is cast to StationField, so only station fields are expected.
		onPropertyChanged(key, value);
	}

	protected void onPropertyChanged(StateFlags property, Object value) {
		onStationPropertyChanged((StationField) property, value);
	}

	/**
	 * Called after a setting changed; value is the old value. Hands the change to the listeners.
	 */
	protected void onStationPropertyChanged(StationField property, Object value) {
		super.onValueChanged(property, value);
	}

	protected final void notifyListeners() {
		forEachListener((Consumer<StationDataListener>) listener -> listener.onRouteEnd(this));
	}

	@Override
	public String toString() {
        String key = getName();
        String name = getName();
        StringBuilder sb = new StringBuilder(10 + key.length() + name.length());
        sb.append(key);
        if (name.length() > 0) {
            sb.append(" / ");
            sb.append(name);
        }
        sb.append(", type=");
        sb.append(this.getType());
        sb.append(", blocks=");
        // Each block's name is appended followed by a space, so the text ends with a trailing
        // space whenever a block is present.
        for (StationBlock blockItem : (Iterable<StationBlock>) getBlocks()) {
            sb.append(blockItem.getBlock().getName());
            sb.append(' ');
        }
        return sb.toString();
	}
	
	@Override
	public void setStationData(SegmentListener value) {
		super.setContainer(value);
	}
	
}
