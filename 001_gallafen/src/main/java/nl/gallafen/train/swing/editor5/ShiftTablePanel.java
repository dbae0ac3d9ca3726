/*
 * Editor panel for shift table accessories. It adds a connections tab and an options tab ahead of
 * the inherited tabs, a connection chooser, the step table controller, a step delay and a feedback
 * location. Choosing a connection decides whether the feedback field can be edited. Saving creates
 * or updates a part through the service and then copies the table, delay and feedback into it;
 * loading does the reverse. attach fills the train list and listens to the train registry, detach
 * stops listening and clears. createBitChain derives the accessory address chain from the start
 * address and the number of table connections.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import nl.gallafen.swing.input.UnitIntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ShiftTableConnection;
import nl.gallafen.train.model.ShiftTableDefaults;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.listener.adapters.TrainListener;
import nl.gallafen.train.swing.listener.lists.TrainListModel;
import nl.gallafen.train.swing.selector.DecoderFunctionSelector;
import nl.gallafen.train.swing.selectors.feedback.FeedbackStateSelector;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.Messages;
import nl.gallafen.util.model.Element;

/**
 * Panel for editing ShiftTablePart instances.
 */
public final class ShiftTablePanel extends AccessoryEditorBase {

  //--- instance data -----------------------------------------------------------------
  /**
   * Train list model.
   */
  private final TrainListModel tableModel;

  /**
   * Shared train event handler.
   */
  private final TrainListener tableAdapter;

  /**
   * Shift table connection selector.
   */
  private final DecoderFunctionSelector connectionSelector;

  /**
   * Controls the shift table entries.
   */
  private final ShiftTableController shiftTableControls;

  /**
   * Step delay field.
   */
  private final UnitIntField stepDelay;

  /**
   * Feedback location field.
   */
  private final FeedbackStateSelector feedbackField;

  //--- initialization ----------------------------------------------------------------

  /**
   * Creates an instance.
   */
  public ShiftTablePanel(MainFrame owner, WorldListenerE listener) {

    super(owner, listener);

    // Taken from the inherited context and used only to build the feedback selector below.
    FeedbackSetting feedbackSettings = context.getNameProvider();

    tableModel = new TrainListModel();
    tableAdapter = new TrainListener(tableModel);
    connectionSelector = new DecoderFunctionSelector();
    shiftTableControls = new ShiftTableController(owner);
    // Step delay range is 0 to 7500 ms in steps of 100, with 1500 ms as the default.
    stepDelay = new UnitIntField("turntable.step.delay", 0, 7500, 100, 1500, TimeScale.MS);
    feedbackField = FeedbackStateSelector.create("turntable.state.feedback", feedbackSettings);

    buildTabs();
  }

  //--- AccessoryEditorBase methods ---------------------------------------------------
  /**
   * Returns the type.
   */
  public ElementType getType() {
    return ElementType.SHIFT_TABLE;
  }

  @Override
  protected void buildTabs() {

    // The superclass builds its tabs first, since the two inserts below place new tabs at
    // positions 0 and 1, ahead of those.
    super.buildTabs();

    // Choosing a connection first sets the feedback field's editability, then reports the panel as
    // changed.
    connectionSelector.addActionListener(event -> {
      updateFeedbackState(getSelectedConnection());
      notifyChanged();
    });

    // The controller and the feedback field share the same train list model, which attach fills
    // and detach clears.
    shiftTableControls.bindTableModel(tableModel);
    shiftTableControls.addChangeListener(getChangeListener());
    stepDelay.addListener(getSelectionModel());

    feedbackField.addChangeListener(getChangeListener());
    feedbackField.bindTableModel(tableModel);

    tabs.insertTab(Messages.getString("shift.table.connections"), null, shiftTableControls.getPanel(), null, 0);

    // The options tab gets its own layout not tied to an existing panel; its panel is fetched from
    // the builder when the tab is inserted.
    LayoutBuilder b = LayoutBuilder.create(null);

    b.newRow();
    b.add(stepDelay.getLabel());
    b.add(stepDelay.getInputComponent());
    b.endRow();

    b.add(feedbackField.getLabelComponent());
    b.add(feedbackField.getCombo());

    tabs.insertTab(Messages.getString("accessory.options"), null, b.getPanel(), null, 1);

  }

  @Override
  protected void addToLayout(LayoutBuilder b) {

    super.addToLayout(b);

    // Common controls come after the inherited layout and before the connection chooser.
    addCommonControls(b);

    b.add(connectionSelector.getLabel());
    b.add(connectionSelector.getCombo());
  }

  /**
   * Enables or disables control components per the status of the given
   * connection.
   */
  final void updateFeedbackState(ShiftTableConnection connection) {

    // A null connection, such as when nothing is selected, disables the field.
    if (connection != null && connection.isActive()) {

// the feedback state field is only editable when the
// connection's output is not fixed
      
      feedbackField.setEditable(!connection.isOutputFixed());
    } else {
      // Reached for a null or inactive connection.
      feedbackField.setEditable(false);
    }
  }

  /**
   * Resets its components and data members.
   */
  @Override
  public void reset() {

    super.reset();

// reset the panel
    connectionSelector.clearSelection();
    // Clears the controller's step table along with the other fields.
    shiftTableControls.reset();
    stepDelay.reset();
    feedbackField.reset();

    // Recomputes editability from whatever remains selected after clearing.
    updateFeedbackState(((ShiftTableConnection) connectionSelector.getSelected()));
  }

  /**
   * Enables or disables the components.
   */
  @Override
  public void setEnabledState(boolean enable) {

    super.setEnabledState(enable);

    // Feedback editability is not touched here; it stays as the selected connection last set it.
    connectionSelector.setEnabled(enable);
    shiftTableControls.setPanelEnabled(enable);
    stepDelay.setEnabled(enable);
    feedbackField.setEnabled(enable);
  }

  //--- AccessoryEditorBase methods ---------------------------------------------------
  @Override
  public BitChain createBitChain() {

    AccessoryType type = getSelectedAccessoryType();
    int start = countField.getValue();
    BitChain acc = null;

    // A start address of 0 means no address has been set, so there is no chain.
    if (start == 0) {
      return null;
    }

// one chain element per address block needed for the total step count,
// built from the last block backwards
    int bit_size = Math.max(1, type.getAddressSpace());
    // Rounds up: 10 connections with 4 addresses per block gives (10 - 1) / 4 + 1 = 3 blocks.
    int count = (shiftTableControls.getConnectionCount() - 1) / bit_size + 1;

    // Two-addressed accessory types use both colours on every chain element, and other types use
    // neither.
    AccessoryColor setting = (type.isTwoAddressed()) ? AccessoryColor.BOTH : AccessoryColor.NONE;

    // Built from the last block backwards so the head is the start address. With start 20 and 3
    // blocks, the chain is 20, 21, 22.
    for (int ix = count - 1; ix >= 0; --ix) {
      acc = BitChain.of(start + ix, setting, acc);
    }

    return acc;
  }

  @Override
  protected void setBitChain(BitChain acc) {

    // Only the head address is restored; the chain length is rebuilt from the connection count
    // when saving.
    countField.setValue((acc == null) ? 0 : acc.getAddress());
  }

  /**
   * Gets the selected shift table connection, or null if no valid selection
   * exists.
   */
  public ShiftTableConnection getSelectedConnection() {

    return (ShiftTableConnection) connectionSelector.getSelected();
  }

  public void select(ShiftTableConnection connection) {

    connectionSelector.select(connection);
    // Editability follows the newly selected connection directly, without relying on the chooser's
    // action listener.
    updateFeedbackState(connection);
  }

  /**
   * Returns the feedback value, if any.
   */
  public Location getFeedbackValue() {

    // Null when the feedback field has no selection.
    return (feedbackField.hasSelection()) ? (Location) feedbackField.getSelected() : null;
  }

  public ShiftTablePart saveConnection(ShiftTablePart part) {

    String name = getName();
    String title = getTitle();
    ShiftTableConnection connection = getSelectedConnection();

    // A null part means a new one is created through the service with the default settings;
    // otherwise name, title and connection are written into the existing part.
    if (part == null) {
      part = getService().getShiftTables().create(name, title, ShiftTableDefaults.DEFAULT, connection);
    } else {

      part.setName(name);
      part.setTitle(title);
      part.setConnection(connection);
    }

    // Common track part fields are saved before the shift table, step delay and feedback are set.
    saveTrackPart(part);

    part.setShiftTable(shiftTableControls.getShiftTable());
    part.setStepDelay(stepDelay.getValue());
    part.setFeedback(getFeedbackValue());

    return part;
  }

  protected void loadConnection(ShiftTablePart part) {

    // The connection is selected first so feedback editability is set before the field values are
    // loaded.
    select(part.getConnection());
    // Calls the superclass version, because this class's loadTrackPart calls back into
    // loadConnection.
    super.loadTrackPart(part);

    shiftTableControls.setShiftTable(part.getShiftTable());
    stepDelay.setValue(part.getStepDelay());
    feedbackField.setSelected(part.getFeedbackLocation());
  }

  //--- edit panel support methods ----------------------------------------------------
  /**
   * Registers listeners.
   */
  @Override
  public void attach() {

    super.attach();
    TrainRegistry registry = getService().getTrainRegistry();

    // The list is filled before the listener is registered.
    tableModel.addAll((Collection) registry.getAll());
    registry.addListener(tableAdapter);
  }

  /**
   * Unregisters listeners.
   */
  @Override
  public void detach() {
    // The listener is removed before the list is cleared, so no registry event refills it during
    // teardown.
    getService().getTrainRegistry().removeListener(tableAdapter);
    unregisterListeners();

    tableModel.clear();
    clearPanel();

    super.detach();
  }

  @Override
  public void onElementAdded(Element element) {

    super.onElementAdded(element);
    // Element events are also forwarded to the step table controller.
    shiftTableControls.onElementAdded(element);
  }

  @Override
  public void onElementRemoved(Element element) {

    super.onElementRemoved(element);
    shiftTableControls.onElementRemoved(element);
  }

  @Override
  protected void loadTrackPart(TrackPart item) {
    // Every track part loaded here is cast to a shift table part.
    loadConnection((ShiftTablePart) item);
  }

	@Override
	public Object getKey() {
		// The element type serves as this editor's key.
		return getType();
	}

	@Override
	public Item2 saveItem(Item2 item) {
		return saveConnection((ShiftTablePart) item);
	}

	@Override
	protected void loadItem(Item2 item) {
		loadConnection((ShiftTablePart) item);
	}

	/**
	 * Both saveItem overloads cast the item to a shift table part and delegate to saveConnection.
	 */
	@Override
	public Object saveItem(Object item) {
		return saveConnection((ShiftTablePart) item);
	}
}
