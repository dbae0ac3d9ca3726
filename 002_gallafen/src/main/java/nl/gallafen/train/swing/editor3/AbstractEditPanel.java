package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.BackgroundTask;
import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.file.SegmentedSelector;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.event.DeviceListener;
import nl.gallafen.train.model.ConfigHolder;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvEntry;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StepResult;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.ItemSelector;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.train.swing.controls.typeselector.TypeSelector;
import nl.gallafen.train.swing.editor.EditorListener;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.event.ChangeObserver;

/**
 * Base panel for programming various kinds of controllers.
 */
public abstract class AbstractEditPanel extends FramePanel implements EditorListener
{
  /**
   * The selector of controllers; named controller, so the parameter of isSelectable must be
   * reached through this.controller.
   */
  private final TypeSelector controller;
  private final EditorEventListener listener;
  private final ItemSelector itemSelector;
  private final SegmentedSelector trackOutput =
      SegmentedSelector.create("program.track.output", Track.MAIN, Track.SERVICE, Track.MAIN);
  private final JButton writeButton = new JButton();
  private final JButton readButton = new JButton();
  private final JButton cancelButton = new JButton();
  private final JButton clearButton = new JButton();
  private final JButton applyButton = new JButton();
  private final JButton resetButton = new JButton();
  private final EditModel editModel;
  /**
   * Lock and condition pair the background task waiting in awaitResult with handleReading
   * signalling a response from another thread.
   */
  private final ReentrantLock lock;
  private final Condition condition;

  private ConfigHolder currentItem;
  private Capabilities state = Capabilities.NONE;
  private BackgroundTask task;
  /**
   * Written under lock by awaitResult and signalResult; holds the assumed result until a response
   * replaces it.
   */
  private StepResult result = StepResult.VALID;
  /**
   * Set under lock by signalResult and cleared by awaitResult; keeps an answer that comes back inside
   * the send, before the task waits, for the wait that follows.
   */
  private boolean signalled;


  /**
   * Creates a new instance.
   *
   * @param owner the owning train application
   */
  protected AbstractEditPanel(MainFrame owner)
  {
    super(owner);
    lock = new ReentrantLock();
    condition = lock.newCondition();
    controller = TypeSelector.create("interface");
    itemSelector = new ItemSelector("item.default", this::onDefaultItemChanged);
    listener = new EditorEventListener(this);
    editModel = new EditModel();
  }

  /**
   * Only an active controller gets the new default address; otherwise the selection stays local to
   * the selector.
   */
  private void onDefaultItemChanged(Identifier value, boolean user)
  {
    Controller ctrl = getWorkspace();

    if (ctrl != null && ctrl.isActive())
    {
      ctrl.updateIdentifier(value, user);
    }
  }

  /**
   * Called when the selected controller reports the item in use on the track.
   *
   * @param current the current value as used on the track
   * @param user    true if a user action, false if not
   */
  protected void selectItem(Identifier current, boolean user)
  {
    // Ignores reports not caused by the user and invalid identifiers, so background reports never
    // overwrite the selection.
    if (user && current.isValid())
    {
      itemSelector.setIdentifier(current);
    }
  }


  /** Returns the category this editor is for. */
  public abstract ControlType getCategory();

  /** Returns the current item. May be null. */
  public ConfigHolder getCurrentItem()
  {
    return currentItem;
  }


  /**
   * Sets the item to edit.
   *
   * @param item the item. May be null.
   */
  public void setItem(ConfigHolder item)
  {
    ParameterList values;
    Controller workspace;

    if (item != null)
    {
      values = item.getConfig();
      workspace = item.getTrain();
    }
    else
    {
      values = ParameterList.DEFAULT;
      workspace = null;
    }

    currentItem = item;
    getItemPanel().setSelection(item);

    // Falls back to the selector default when the item has no controller or this editor does not
    // accept it.
    if (workspace != null && isSelectable(workspace))
    {
      setWorkspace(workspace);
    }
    else
    {
      setWorkspace((Controller)controller.getDefault());
    }

    // Values are loaded after the workspace switch so the button states below reflect both the new
    // item and the new controller.
    editModel.setValues(values);
    updateButtonStates();
  }

  /**
   * Returns true if the specified controller can be selected.
   *
   * @param controller the controller to test
   *
   * @return true if the controller can be selected
   */
  protected final boolean isSelectable(Controller controller)
  {
    return this.controller.accepts(controller);
  }

  /**
   * Returns true if an item with the specified state is selectable.
   * <p>
   * The state must have default modes. Sub classes may enforce additional restrictions.
   * </p>
   *
   * @param state the selected state
   *
   * @return true if selectable with the specified state
   */
  protected boolean isSelectableState(Capabilities state)
  {
    return !state.getMain().isEmpty();
  }

  private Capabilities stateOf(Controller controller)
  {
    Capabilities state = controller != null ? controller.getSettings2().getCvDefinition() : Capabilities.NONE;
    // The programming track is offered only where the station's settings allow it.
    return ((nl.gallafen.train.station.TrainSettings) appController.getTrainConfig().getSettings()).hasProgramTrack() ? state : state.withoutProgram();
  }

  /** Sets the controller to use. */
  public void setWorkspace(Controller controller)
  {
    // Stays false unless the provider delivers a decoder list, which keeps the item selector
    // disabled without one.
    boolean availability = false;

    if (controller == null)
    {
      trackOutput.select(Track.MAIN);
      trackOutput.setEnabled(false);
      updateStatus(Capabilities.NONE, null);
      itemSelector.setEnabled(availability);
      itemSelector.clear();
    }
    else
    {
      ControllerContext settings = controller.getSettings2();
      DecoderProvider provider = settings.getProvider(ControlType.VEHICLES);
      Capabilities state = stateOf(controller);

      if (provider != null)
      {
        ImmutableList<?> list = provider.getDecoderList(null);

        if (list != null)
        {
          itemSelector.setAvailable(provider.isAvailable());
          itemSelector.setItems(list, provider.getHelper());
          availability = true;

          if (currentItem != null)
          {
            itemSelector.setIdentifier(currentItem.getIdentifier());
          }

          // An available provider switches to the alternative state, matching the same rule in
          // onDecouplerChanged.
          if (itemSelector.isAvailable())
          {
            state = state.withDefaultProgram();
          }
        }
      }

      itemSelector.setEnabled(availability);

      if (!availability)
      {
        itemSelector.clear();
      }

      updateStatus(state, controller);
    }

    // Selecting in the selector fires onWorkspaceChanged, which calls back into this method with
    // the same controller.
    this.controller.select(controller);
    onWorkspaceSelected(controller);
  }

  private void updateStatus(Capabilities state, Controller ctrl)
  {
    this.state = state;

    // Order matters: a state without default modes forces service output, one without modes forces
    // main output; only with an item is the choice left to the user.
    if (!isSelectableState(state))
    {
      trackOutput.select(Track.SERVICE);
      trackOutput.setEnabled(false);
    }
    else if (state.getProgram().isEmpty())
    {
      trackOutput.select(Track.MAIN);
      trackOutput.setEnabled(false);
    }
    else if (currentItem != null)
    {
      // Main output only when the chosen controller is the one the item belongs to; any other
      // controller programs on the service track.
      trackOutput.select(ctrl == currentItem.getTrain() ? Track.MAIN : Track.SERVICE);
      trackOutput.setEnabled(true);
    }
    else
    {
      trackOutput.select(Track.MAIN);
      trackOutput.setEnabled(false);
    }

    updateButtons(state);
  }

  /**
   * Shows the read and write buttons supported by the specified state and the current track mode.
   *
   * @param state the state to use. Not null.
   */
  final void updateButtons(Capabilities state)
  {
    ImmutableSet<CvMode> modes;

    // Service mode offers all modes of the state; main mode only its defaults, and none when the
    // state is not selectable.
    if (getTrackMode().isService())
    {
      modes = state.getProgram();
    }
    else if (isSelectableState(state))
    {
      modes = state.getMain();
    }
    else
    {
      modes = ImmutableSet.empty();
    }

    readButton.setVisible(modes.contains(CvMode.READ_BYTE));
    writeButton.setVisible(modes.contains(CvMode.WRITE_BYTE));
  }

  /** Returns the current track mode. */
  public final Track getTrackMode()
  {
    return (Track)trackOutput.getSelected();
  }

  /** Registers the device listener, loads the controllers and prepares the panel. */
  public void initialize()
  {
    // The listener is registered before loading, so controllers reported during startup trigger
    // another load.
    DeviceRegistry devices = getContext().getDeviceRegistry();
    devices.addListener(listener);
    loadItems(devices);
    buildUi();
    // Starts with no item, which selects the default controller and disables apply and reset.
    setItem(null);
    updateButtonStates();
  }

  /** Invoked by {@link #initialize()} to build the panel initially. */
  protected void buildUi()
  {
    Localizer.applyTo(readButton, "program.read");
    Localizer.applyTo(writeButton, "program.write");
    Localizer.applyTo(cancelButton, "dialog.cancel");
    Localizer.applyTo(clearButton, "edit.clear");
    Localizer.applyTo(applyButton, "edit.apply");
    Localizer.applyTo(resetButton, "edit.reset");
    // Only enabled while a task runs; setEditable toggles it opposite to read and write.
    cancelButton.setEnabled(false);
    ItemSelectorBase filePanel = getItemPanel();

    ButtonBar buttonBar = ButtonBar.create();
    buttonBar.addGlue();
    buttonBar.addButtons(readButton, writeButton, cancelButton);
    buttonBar.addGlue();

    FormBuilder form = FormBuilder.create(null);
    form.begin();
    form.addRow(filePanel.getCaption());
    form.addRow(filePanel.getInput());
    form.addRow(controller.getLabel());
    form.addRow(controller.getComponent());
    form.addRow(itemSelector.getComponent());
    form.addRow(itemSelector.getValueComponent());
    form.addRow(trackOutput.getPanel());
    form.addRow(trackOutput.getSecondaryPanel());
    form.finish();
    form.setFooter((JComponent)buttonBar.build());

    buttonBar = ButtonBar.create();
    buttonBar.begin();
    buttonBar.addGlue();
    buttonBar.addButtons(applyButton, resetButton, clearButton);
    buttonBar.addGlue();

    JPanel contentPanel = getContentPanel();
    contentPanel.add(form.build(), BorderLayout.NORTH);
    contentPanel.add(editModel.getComponent(), BorderLayout.CENTER);
    contentPanel.add(buttonBar.build(), BorderLayout.SOUTH);
  }

  @Override
  public void close()
  {
    getContext().getDeviceRegistry().removeListener(listener);
    // Empties the selector so no controller is kept selected after the listener is gone.
    controller.setItems(new Controller[0]);
  }

  /** Adds the listeners used by this panel. */
  protected void addListeners()
  {
    getItemPanel().addListener(event -> confirmAndSelect());
    controller.addListener(event -> onWorkspaceChanged());
    itemSelector.addChangeListener(event -> onDecouplerChanged());
    trackOutput.addChangeListener(event -> onStateChanged());
    readButton.addActionListener(event -> readSelected());
    writeButton.addActionListener(event -> writeSelected());
    cancelButton.addActionListener(event -> cancelTask());
    clearButton.addActionListener(event -> clearEdits());
    applyButton.addActionListener(event -> applyEdits());
    resetButton.addActionListener(event -> resetEdits());
    editModel.addChangeListener(event -> updateButtonStates());
  }

  /** Sets the editable state of this panel. */
  public void setEditable(boolean editable)
  {
    readButton.setEnabled(editable);
    writeButton.setEnabled(editable);
    cancelButton.setEnabled(!editable);
    editModel.setEditable(editable);
  }


  private void updateButtonStates()
  {
    // Edits only count as modified with an item to apply them to.
    boolean modified = editModel.isModified() && currentItem != null;

    applyButton.setEnabled(modified);
    resetButton.setEnabled(modified);
  }

  private void readSelected()
  {
    Controller workspace;
    ConfigHolder item;

    item = getCurrentItem();

    if (item == null)
    {
      return;
    }

    workspace = getWorkspace();

    if (workspace == null)
    {
      return;
    }

    // Nothing is started without edits, so a task never runs with an empty list.
    ImmutableList<CvEntry> cvs = editModel.getEdits();

    if (cvs.isEmpty())
    {
      return;
    }

    startReadTask(item, workspace, getDefaultItem(), getTrackMode(), cvs);
  }

  private void writeSelected()
  {
    Controller workspace;
    ConfigHolder item;

    item = getCurrentItem();

    if (item == null)
    {
      return;
    }

    workspace = getWorkspace();

    if (workspace == null)
    {
      return;
    }

    ImmutableList<CvEntry> cvs = editModel.getEdits();

    if (cvs.isEmpty())
    {
      return;
    }

    startWriteTask(item, workspace, getDefaultItem(), getTrackMode(), cvs);
  }

  /**
   * Clears the field at once; onTaskFinished clears it again and re-enables editing when the task
   * ends.
   */
  private void cancelTask()
  {
    if (task != null)
    {
      task.cancel(true);
      task = null;
    }
  }

  private void clearEdits()
  {
    editModel.clearEdits();
    updateButtonStates();
  }

  private void applyEdits()
  {
    ConfigHolder item = getCurrentItem();

    if (item != null)
    {
      item.setConfig(editModel.buildValues());
      updateButtonStates();
    }
  }

  private void resetEdits()
  {
    ConfigHolder item = getCurrentItem();

    if (item != null)
    {
      editModel.setValues(item.getConfig());
      updateButtonStates();
    }
  }


  /**
   * Starts a read task.
   *
   * @param item       the decoder entry. Not null.
   * @param workspace  the controller to use
   * @param selected   the current item selected for the controller. Not null.
   * @param mode       the track mode
   * @param targets    the targets to read
   */
  private void startReadTask(ConfigHolder item, Controller workspace,
      Identifier selected, Track mode, ImmutableList<CvEntry> targets)
  {
    // Only one task at a time; a second click while one runs is ignored.
    if (task != null || targets.isEmpty())
    {
      return;
    }

    setEditable(false);
    task = new ProgramReadTask(this, mode, item, workspace, selected, targets);
    task.execute();
  }

  /**
   * Starts a write task.
   *
   * @param item       the decoder entry. Not null.
   * @param workspace  the controller to use
   * @param selected   the current item selected for the controller. Not null.
   * @param mode       the track mode
   * @param targets    the targets to program
   */
  private void startWriteTask(ConfigHolder item, Controller workspace,
      Identifier selected, Track mode, ImmutableList<CvEntry> targets)
  {
    if (task != null || targets.isEmpty())
    {
      return;
    }

    setEditable(false);
    task = new ProgramWriteTask(this, mode, item, workspace, selected, targets);
    task.execute();
  }

  /** Returns the timeout used while writing. May be overridden. Default implementation returns 400 or 10_000 ms. */
  int getWriteTimeout(ConfigHolder item, boolean service)
  {
    // Service track writes wait 10 000 ms for a response, main track writes 400 ms.
    return service ? 10_000 : 400;
  }

  /** Returns the timeout used while reading. May be overridden. Default implementation returns 500 or 30_000 ms. */
  int getReadTimeout(ConfigHolder item, boolean service)
  {
    // Service track reads wait 30 000 ms, main track reads 500 ms.
    return service ? 30_000 : 500;
  }

  /** Called by the {@link BackgroundTask task classes} when a task has finished. */
  final void onTaskFinished()
  {
    task = null;
    setEditable(true);
  }

  /**
   * To be invoked by the (sub) {@link BackgroundTask task classes} to wait for a response from the controller.
   *
   * @param timeoutMillis the number of milliseconds to wait for a response
   * @param assumed       the result to return when no response is signalled
   *
   * @return the received or assumed result. Never null.
   */
  final StepResult awaitResult(int timeoutMillis, StepResult assumed)
  {
    lock.lock();
    // The assumed result is set under the lock before waiting, so a signal arriving during the
    // wait replaces it; after the timeout it is returned as is. A signal that came before the wait
    // is returned without waiting.
    try
    {
      if (!signalled)
      {
        result = assumed;
        condition.await(timeoutMillis, TimeUnit.MILLISECONDS);
      }
      return result;
    }
    catch (InterruptedException ignore)
    {
      // Restores the interrupt flag and reports CANCEL so the task loop stops.
      Thread.currentThread().interrupt();
    }
    finally
    {
      signalled = false;
      lock.unlock();
    }

    return StepResult.CANCEL;
  }


  /**
   * Invoked by the (sub)classes of {@link BackgroundTask} to update the progress. Scheduled on the event dispatch thread
   * (EDT).
   *
   * @param progress the progress to set
   */
  final void scheduleProgress(int progress)
  {
    SwingUtilities.invokeLater(() -> updateProgress(progress));
  }

  /**
   * Called by the (sub)classes of {@link BackgroundTask} when a step has a result. A failure only resets the progress.
   *
   * @param progress the current progress to set. Forwarded to {@link #recordResult(int, StepResult)}.
   * @param result   the result to transfer to the model. Forwarded to {@link #recordResult(int, StepResult)}.
   */
  final void handleStepResult(int progress, StepResult result)
  {
    // Failures only clear progress; their result is not recorded in the model.
    if (result.isFailure())
    { // Updates must be scheduled on the EDT.
      scheduleProgress(-1);
      return;
    }

    SwingUtilities.invokeLater(() -> {
      updateProgress(-1);
      recordResult(progress, result);
    });
  }

  /**
   * Invoked on the event dispatch thread to update progress made on the edit panel.
   *
   * @param progress the progress to set. The value -1 indicates nothing.
   */
  final void updateProgress(int progress)
  {
    editModel.setProgress(progress);
  }

  /**
   * Invoked on the event dispatch thread to add a result to the edit panel.
   *
   * @param address the address of the edit to update
   * @param result  the result of the entry to set
   */
  final void recordResult(int address, StepResult result)
  {
    editModel.addResult(address, result);
  }


  /**
   * Invoked by subclasses when a value has been read, so that a waiting task can continue.
   *
   * @param address the address which has been read. Value -1 indicates the current entry.
   * @param value   the value read. A negative value means no value: -128 a valid response without value, any other
   *                an error.
   */
  protected final void handleReading(int address, int value)
  {
    // The entry currently being processed; a response for another address updates the model
    // without waking the task.
    EditEntry edit = editModel.getEntry();

    if (address != -1)
    {
      if (value < 0)
      {
        if (edit != null && address == edit.getAddress())
        {
          // -128 is a response without value; any other negative is an error.
          signalResult(value == -128 ? StepResult.VALID_NR : StepResult.ERROR);
        }
      }
      else if (editModel.applyReading(address, value))
      {
        if (edit != null && address == edit.getAddress())
        {
          signalResult(StepResult.VALID_NR);
        }
      }
    }
    else if (edit != null)
    {
      if (value < 0)
      {
        // With address -1 the response belongs to the current entry, and VALID is reported instead
        // of VALID_NR.
        signalResult(value == -128 ? StepResult.VALID : StepResult.ERROR);
      }
      else
      {
        address = edit.getAddress();

        if (editModel.applyReading(address, value))
        {
          signalResult(StepResult.VALID);
        }
      }
    }
  }


  /** Signals the waiting task to continue with the specified result. */
  private void signalResult(StepResult result)
  {
    lock.lock();

    try
    {
      this.result = result;
      signalled = true;
      condition.signalAll();
    }
    finally
    {
      lock.unlock();
    }
  }

  /**
   * Handles a selection change in the item panel. When there are unsaved edits the user is asked to confirm; if the
   * dialog is cancelled, the panel selection is restored to the current item.
   */
  private void confirmAndSelect()
  {
    ItemSelectorBase panel = getItemPanel();

    if (confirmDiscard())
    {
      setItem((ConfigHolder)panel.getSelection());
    }
    else
    {
      // Cancelled: the panel is put back on the current item so selection and editor agree.
      panel.setSelection(currentItem);
    }
  }

  private void onWorkspaceChanged()
  {
    setWorkspace((Controller)controller.getSelected());
  }

  private void onDecouplerChanged()
  {
    Controller controller = (Controller)this.controller.getSelected();

    if (controller != null)
    {
      Capabilities state = stateOf(controller);

      if (itemSelector.isAvailable())
      {
        state = state.withDefaultProgram();
      }

      updateStatus(state, controller);
    }
  }

  private void onStateChanged()
  {
    updateButtons(state);
  }

  private boolean confirmDiscard()
  {
    if (editModel.isModified())
    {
      // YES applies edits before switching, NO discards them, CANCEL keeps the current item.
      DialogResult result =
          DialogHelper.confirm(getContentPanel(), "program.modified.check", "program", true);

      if (result == DialogResult.CANCEL)
      {
        return false;
      }
      else if (result == DialogResult.YES)
      {
        applyEdits();
      }
    }

    return true;
  }

  @Override
  public boolean canClose()
  {
    return confirmDiscard();
  }


  /** Returns the selected controller. May be null. */
  public final Controller getWorkspace()
  {
    return (Controller)controller.getSelected();
  }


  /**
   * Returns the default item selected for the controller, or NONE when no value is set.
   *
   * @return the default item to use. May be NONE.
   */
  public final Identifier getDefaultItem()
  {
    // NONE rather than null, so the tasks always get a non-null selection.
    return itemSelector.isValueSet() ? itemSelector.getValue() : Identifier.NONE;
  }

  /** Returns the item panel. */
  protected abstract ItemSelectorBase getItemPanel();

  /**
   * Loads the controllers of the devices that support this category and have a programming state.
   *
   * @param devices the devices to use
   */
  final void loadItems(DeviceRegistry devices)
  {
    ControlType type = getCategory();
    ConnectionSet set = ConnectionSet.create();

    for (Controller controller : devices.getControllers())
    {
      // Only controllers supporting this category with a programming state are offered.
      if (controller.supports(type) && !stateOf(controller).isEmpty())
      {
        set.add(controller);
      }
    }

    // Replaces the whole list, so it is called again whenever devices start, end, close or change
    // their control types.
    controller.setItems(set, 0);
  }

  /**
   * Called when a workspace has been selected.
   *
   * @param workspace the workspace selected. May be null.
   */
  final void onWorkspaceSelected(Controller workspace)
  {
    setDefaultEditable(workspace != null && workspace.isActive());
  }

  private void setDefaultEditable(boolean editable)
  {
    itemSelector.setButtonEnabled(editable);
  }

  @Override
  public void addChangeListener(ChangeObserver listener)
  {
    editModel.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(ChangeObserver listener)
  {
    editModel.removeChangeListener(listener);
  }
}
