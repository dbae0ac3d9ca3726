/*
 * Editor form for a sound element, built on AccessoryEditorBase. It adds a mode selector, a
 * duration, and a file field with an audio preview, plus an options tab with sound device, volume
 * and balance. The file field, the repeat option and those options are available only in a file
 * mode. Every load entry point funnels into applyOption, and both store entry points into
 * buildOption, which creates or updates a BlockSignalRef. A mode change goes through
 * SoundStateListener, and the other fields report to the base change listener.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.io.FileType;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.input.FileField;
import nl.gallafen.swing.input.QuantitySpinnerField;
import nl.gallafen.swing.interfaces.SoundDeviceSetting;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.EditorOption;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.control.LabeledSlider;
import nl.gallafen.train.swing.selector.SoundTypeSelector;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.util.Messages;
import nl.gallafen.util.QuantityUnit;

@SuppressWarnings("serial")
public final class SoundPanel extends AccessoryEditorBase {

	private final SoundTypeSelector modeSelector = new SoundTypeSelector();
	private final QuantitySpinnerField durationSpinner = new QuantitySpinnerField("duration", 0f, 3600f, 1f, 0f, QuantityUnit.SECOND); //$NON-NLS-1$
	private final FileField fileField;
	private final SoundDeviceSetting pathField;
	private final LabeledSlider volumeSlider;
	private final LabeledSlider balanceSlider;

	public SoundPanel(MainFrame frame, WorldListenerE listener) {
		
		super(frame, listener, SoundType.FILE);
		
		fileField = new FileField("file", frame); //$NON-NLS-1$
		pathField = new SoundDeviceSetting(frame.getTrainState().getSoundDevice());
		volumeSlider = new LabeledSlider("sound.volume", -30, 6, 0, 6, 1); //$NON-NLS-1$
		balanceSlider = new LabeledSlider("sound.balance", -10, 10, 0, 5, 1); //$NON-NLS-1$

		// Called only once every final field is assigned, because it registers listeners on these
		// fields and lays them out.
		initComponents();

	}

	public ElementType getType() {
		
		return ElementType.SOUND;
	}

	@Override
	protected void initComponents() {
		
		// The base setup runs first; tabs and optionFields are used further down.
		super.initComponents();

		modeSelector.addChangeListener(new SoundStateListener(this));
		ChangeListener changeListener = getChangeListener();
		// The duration spinner reports to the selection model, not to the change listener the
		// other fields use.
		durationSpinner.addListener(getSelectionModel());
		pathField.addChangeListener(changeListener);
		volumeSlider.addChangeListener(changeListener);
		balanceSlider.addChangeListener(changeListener);
		fileField.addChangeListener(changeListener);
		// Restricts the file field to sound files and previews the chosen file with an
		// AudioPreviewPanel.
		fileField.setFileFromEntry(FileType.SOUND);
		fileField.setPreview(new AudioPreviewPanel());

		LayoutBuilder layoutBuilder = LayoutBuilder.create(null);
		
		layoutBuilder.begin();
		addBaseRows(layoutBuilder);
		optionFields.addRow(EditorOption.REPEAT, layoutBuilder);
		layoutBuilder.addSeparator();
		
		layoutBuilder.add(pathField.getLabel());
		layoutBuilder.add(pathField.getField());
		layoutBuilder.add(pathField.getTrailing());
		
		layoutBuilder.addSeparator();
		layoutBuilder.add(volumeSlider.getLabel());
		layoutBuilder.addWide(volumeSlider.getField());
		layoutBuilder.add(balanceSlider.getLabel());
		layoutBuilder.addWide(balanceSlider.getField());

		// Index 1 places the options tab right after the first tab.
		tabs.insertTab(Messages.get("accessory.options"), null, layoutBuilder.getPanel(), null, 1);

		updateLayout();
	}

	@Override
	protected void addFields(LayoutBuilder builder) {

		// This panel's own rows come before the base rows.
		builder.add(modeSelector.getLabel());
		builder.add(modeSelector.getField());
		builder.add(durationSpinner.getLabel());
		builder.add(durationSpinner.getField());
		builder.add(fileField.getLabel());
		builder.addWide(fileField.getField());

		super.addFields(builder);
	}

	void refreshMode() {
		
		applyMode(modeSelector.getSelected());
	}

	private void applyMode(SoundType mode) {
		
		// Every mode-dependent field follows the single isFile flag, so they are always shown or
		// hidden together.
		boolean builtin = mode.isFile();
		fileField.setAvailable(builtin);
		optionFields.setShown(EditorOption.REPEAT, builtin);
		pathField.setAvailable(builtin);
		volumeSlider.setAvailable(builtin);
		balanceSlider.setAvailable(builtin);
	}

	@Override
	public void clear() {
		
		super.clear();
		
		modeSelector.clearSelection();
		durationSpinner.clear();
		fileField.clear();
		pathField.clearSelection();
		volumeSlider.clear();
		balanceSlider.clear();
		// Re-applies availability for whatever mode remains selected after clearing.
		applyMode(modeSelector.getSelected());
	}

	@Override
	public void setEditable(boolean enabled) {
		
		super.setEditable(enabled);
		
		modeSelector.setEnabled(enabled);
		durationSpinner.setEnabled(enabled);
		fileField.setEnabled(enabled);
		pathField.setEnabled(enabled);
		volumeSlider.setEnabled(enabled);
		balanceSlider.setEnabled(enabled);
	}
	
	
	public SoundType getMode() {
		
		return modeSelector.getSelected();
	}

	public void setMode(SoundType mode) {
		
		modeSelector.setSelected(mode);
		applyMode(mode);
	}

	
	public ResourceKey getFile() {
		
		// An empty file pair comes back as ResourceKey.EMPTY.
		return !fileField.getPair().isEmpty()
				? fileField.getPair()
				: ResourceKey.EMPTY;
	}

	public void setFile(ResourceKey file) {
		
		fileField.setFileValue(file, null);
	}

	public float getVolume() {
		
		return volumeSlider.hasValue()
				? volumeSlider.getValue()
				: 0;
	}

	public void setVolume(float volume) {
		
		// The slider holds whole steps, so a stored volume is rounded to the nearest step.
		volumeSlider.setValue(Math.round(volume));
	}

	public float getBalance() {
		
		// Balance is stored in tenths on the slider. setBalance(0.35) rounds 3.5 to 4, and
		// getBalance then returns 0.4.
		return balanceSlider.hasValue()
				? 0.1f*balanceSlider.getValue()
				: 0;
	}

	public void setBalance(float balance) {
		
		balanceSlider.setValue(Math.round(10*balance));
	}

	public String getPath() {
		
		return pathField.hasValue()
				? pathField.getValue()
				: ""; //$NON-NLS-1$
	}

	public void setPath(String path) {
		
		pathField.setValue(path);
	}

	public BlockSignalRef buildOption(BlockSignalRef item) {

		String id = getId();
		String title = getTitle();
		SoundType mode = getMode();
		// With no item, a new one is created in the model's signal refs from id, title and mode.
		// An existing item is updated in place instead.
		if (item == null)
			item = getModel().getSignalRefs()
						.create(
								id, 
								title,
								mode);
		else {
			
			item.setId(id);
			item.setTitle(title);
			item.setMode(mode);
		}
		
		item.setDuration(durationSpinner.getValue());
		item.setVolume(getVolume());
		item.setBalance(getBalance());
		item.setFile(getFile());
		item.setPath(getPath());
		
		// Common fields are stored last, after the sound-specific ones.
		storeCommon(item);
		
		return item;
	}

	protected void applyOption(BlockSignalRef item) {
		
		setFile(item.getFile());
		durationSpinner.setValue(item.getDuration());
		setBalance(item.getBalance());
		setVolume(item.getVolume());
		setPath(item.getPath());
		// setMode comes after the field values and re-applies field availability for the loaded
		// mode.
		setMode(item.getMode());
		// Calls the base loadState directly, because calling loadState here would re-enter this
		// class's override and recurse.
		super.loadState(item);
	}

    @Override
    protected void loadState(ElementState item) {

        // This cast, like the others below, assumes the item is a BlockSignalRef.
        applyOption((BlockSignalRef) item);
    }

    @Override
    public RouteCategory getElementKind() {

	    // The selected sound mode serves as the element kind.
	    return getMode();
    }

    @Override
    protected void loadPart(TrackPart item) {

        applyOption((BlockSignalRef) item);
    }

    @Override
    public Object getCategory() {

	    return getType();
    }

    @Override
    public Item2 store(Item2 item) {

        return buildOption((BlockSignalRef) item);
    }

    @Override
    protected void loadItem(Item2 item) {

        applyOption((BlockSignalRef) item);
    }


    @Override
    public Object storeObject(Object item) {

	    return buildOption((BlockSignalRef) item);
    }

}
