package nl.gallafen.train.swing.editor3;

import static nl.gallafen.util.Texts.get;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.field.SpinnerField;
import nl.gallafen.swing.i18n.Messages;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.train.layout.SelectionManager;
import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.binding.BlockBinding;
import nl.gallafen.train.swing.data.binding.StationBinding;
import nl.gallafen.train.swing.data.binding.TrainTypeBinding;
import nl.gallafen.train.swing.data.model.BlockModelSource;
import nl.gallafen.train.swing.data.model.StationSource;
import nl.gallafen.train.swing.data.model.TrainTypeSource;
import nl.gallafen.train.swing.field.choice.StationFilterSelector;
import nl.gallafen.train.swing.table.model.StationTable;
import nl.gallafen.train.swing.typeselector.StationTypeSelector;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.properties.Node;

/**
 * Class for creating/editing a station.
 */
public final class StationEditorPanel extends BaseEditorPanel {

  /** The block model source. */
  private final BlockModelSource blockModelSource;

  /** The block binding which connects source and panel. */
  private final BlockBinding blockBinding;

  /** The train types model source. */
  private final TrainTypeSource trainTypeSource;

  /** The train types binding which connects source and view. */
  private final TrainTypeBinding trainTypeBinding;

  /** The permission model source. */
  private final StationSource permissionSource;

  /** The permission binding which connects source and view. */
  private final StationBinding permissionBinding;

  /** The station type selection box. */
  private final StationTypeSelector stationSelection;

  /** The station filter selector. */
  private final StationFilterSelector stationFilter;

  /** The blocks for this station. */
  private final StationBlocksPanel blockPanel;

  /** The train types for this station. */
  private final TrainTypePanel trainTypePanel;

  /** The permissions for this station. */
  private final StationPermissionsPanel permissionsPanel;

  /** The threshold. */
  private final SpinnerField thresholdSpinner;

  /** The check box for showing all blocks. */
  private final CheckBox showAllCheckBox;

  /** The auto fill button. */
  private final JButton autoFillButton;

  /** The button panel for all actions. */
  private final JPanel buttonPanel;

  /** The tabbed pane with block list and train types. */
  private final JTabbedPane tabbedPane;

  /** The manager for selecting blocks. */
  private final SelectionManager editorBlocks;

  /**
   * Constructor of class StationEditorPanel.
   *
   * @param controller
   *          The controller.
   * @param workspace
   *          The workspace.
   */
  public StationEditorPanel(final MainFrame controller, final StationTable workspace) {
    // With a new, empty selection manager the block list always shows all blocks, and the fill
    // buttons are hidden in onAttach.
    this(controller, workspace, new SelectionManager());
  }

  /**
   * Constructor of class StationEditorPanel.
   *
   * @param controller
   *          The controller.
   * @param workspace
   *          The workspace.
   * @param editorBlocks
   *          The manager with blocks to add.
   */
  public StationEditorPanel(final MainFrame controller, final StationTable workspace, final SelectionManager editorBlocks) {
    super(controller, controller.getContext().getStationFactory(), workspace);

    this.stationSelection = new StationTypeSelector();
    this.stationFilter = new StationFilterSelector(SelectionMode.ORDER, SelectionMode.RANDOM, SelectionMode.LENGTH,
        SelectionMode.DIRECTION, SelectionMode.FIRST);
    this.editorBlocks = editorBlocks;
    this.blockPanel = new StationBlocksPanel(controller);
    this.trainTypePanel = new TrainTypePanel(controller);
    this.permissionsPanel = new StationPermissionsPanel(controller);
    this.thresholdSpinner = SpinnerField.create("station.threshold", 1, 100, 1, 1, 0);
    this.buttonPanel = new JPanel();
    this.showAllCheckBox = new CheckBox();
    this.autoFillButton = new JButton();
    // The tabbed pane is created here, but tabs are added only in buildUi, after the sources below
    // exist.
    this.tabbedPane = createTabbedPane();

    this.blockModelSource = new BlockModelSource(controller.getContext().getBlocks());
    this.blockBinding = new BlockBinding(blockModelSource);

    this.trainTypeSource = new TrainTypeSource();
    this.trainTypeBinding = new TrainTypeBinding(trainTypeSource);

    this.permissionSource = new StationSource();
    this.permissionBinding = new StationBinding(permissionSource);

    // buildUi hands the sources to the sub panels, so it must run after every source and binding
    // above is assigned.
    buildUi();
  }

  /**
   * Build the user interface.
   */
  @Override
  protected void buildUi() {
    super.buildUi();

    Messages.localize(showAllCheckBox, "block.editor.show.all");
    showAllCheckBox.addActionListener(event -> {
      // Listeners check isInteractive so that changes made in code, such as during reset or apply,
      // do not refill the lists.
      if (isInteractive()) {
        fillSelectedBlocks();
      }
    });

    Messages.localize(autoFillButton, "block.editor.fill.auto");
    autoFillButton.addActionListener(event -> {
      if (isInteractive()) {
        refresh();
      }
    });

    stationSelection.addChangeListener(event -> {
      if (isInteractive()) {
        // A new station type limits which block types the block panel accepts.
        updateBlocks(getSelectedStation());
        refreshState();
      }
    });

    final var changeListener = createChangeListener();
    stationSelection.addChangeListener(changeListener);
    stationFilter.addChangeListener(changeListener);
    thresholdSpinner.addChangeListener(changeListener);

    // Create the panel and add all components.
    final var basePanel = FormBuilder.createHeader(null);
    basePanel.start();
    addActions(basePanel);
    basePanel.add(stationSelection.getLabel());
    basePanel.add(stationSelection.getField());
    basePanel.add(stationFilter.getLabel());
    basePanel.add(stationFilter.getField());

    final var attributePanel = FormBuilder.createForm(null);
    attributePanel.start();
    attributePanel.add(thresholdSpinner.getLabel());
    attributePanel.add(thresholdSpinner.getField());

    buttonPanel.add(showAllCheckBox);
    buttonPanel.add(autoFillButton);

    blockPanel.setBlockSource(blockModelSource);
    blockPanel.addChangeListener(changeListener);

    trainTypePanel.setTrainTypeSource(trainTypeSource);
    trainTypePanel.addChangeListener(changeListener);

    permissionsPanel.setStationSource(permissionSource);
    permissionsPanel.addChangeListener(changeListener);

    tabbedPane.addTab(get("station.blocks"), blockPanel.getPanel());
    tabbedPane.addTab(get("station.train.types"), trainTypePanel.getPanel());
    tabbedPane.addTab(get("permissions"), permissionsPanel.getPanel());
    tabbedPane.addTab(get("item.options"), attributePanel.getPanel());
    tabbedPane.addTab(get("item.comment"), getCommentPanel());

    final var contentPanel = getContentPanel();
    contentPanel.add(basePanel.getPanel(), BorderLayout.NORTH);
    contentPanel.add(tabbedPane, BorderLayout.CENTER);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);

    // The panel starts read-only until an item is accepted for editing.
    setEditable(false);
  }

  /**
   * Fill the block source with all blocks or with the selected blocks.
   */
  private void fillSelectedBlocks() {
    // Shows all known blocks when there is no editor selection or when "show all" is checked;
    // otherwise only the selected blocks.
    if (editorBlocks.isEmpty() || showAllCheckBox.isSelected()) {
      // Add all blocks.
      final var blockEditor = getContext().getBlocks();
      final var allBlocks = blockEditor.getItems();
      blockModelSource.setItems((Collection) allBlocks);
    } else {
      // Add only the selected blocks.
      blockModelSource.setItems((Collection) editorBlocks.getSelection());
    }
  }

  /**
   * Reset the panel attributes.
   */
  @Override
  public void reset() {
    super.reset();

    stationSelection.clearSelection();
    stationFilter.reset();
    blockPanel.reset();
    trainTypePanel.reset();
    permissionsPanel.reset();
    thresholdSpinner.reset();

    // Takes the type the selector holds after its reset, which getSelectedStation would also
    // return.
    updateBlocks((StationType) stationSelection.getSelected());
  }

  /**
   * Enable/disable editing.
   *
   * @param editable
   *          the editable state.
   */
  @Override
  public void setEditable(final boolean editable) {
    super.setEditable(editable);

    stationSelection.setEditable(editable);
    stationFilter.setEditable(editable);
    blockPanel.setEditable(editable);
    trainTypePanel.setEditable(editable);
    permissionsPanel.setEditable(editable);
    thresholdSpinner.setEditable(editable);
  }

  /**
   * Get the station type.
   *
   * @return The station type.
   */
  public final StationType getSelectedStation() {
    return (StationType) stationSelection.getSelected();
  }

  /**
   * Set the station type.
   *
   * @param type
   *          The station type.
   */
  public final void setSelectedStation(final StationType type) {
    // Compared by identity, so selecting the current type again does not reset the block types.
    if (getSelectedStation() != type) {
      stationSelection.setSelected(type);
      updateBlocks(type);
    }
  }

  /**
   * Set blocks of the station.
   *
   * @param type
   *          The station type.
   */
  private void updateBlocks(final StationType type) {
    // Fails on a null type, so a type must be selected before this is called.
    blockPanel.setBlockTypes(type.getTrackKinds());
  }

  /**
   * With no old station a new one is built by the factory; otherwise the old one is changed in
   * place and returned.
   */
  public StationData createStation(final StationData oldStation) {
    final var name = getName();
    final var description = getDescription();
    final var type = getSelectedStation();
    StationData newStation;
    if (oldStation == null) {
      final var factory = (StationFactory) getFactory();
      newStation = factory.createStation(name, description, type);
    } else {
      oldStation.setStoredName(name);
      oldStation.setDescription(description);
      oldStation.setType(type);
      newStation = oldStation;
    }

    newStation.setSelection((SelectionMode) stationFilter.getSelected());
    newStation.setThreshold(thresholdSpinner.getValue());
    newStation.setComment(getComment());
    // Every field below is written to both the new and the updated station, overwriting the old
    // values.
    newStation.setBlocks(blockPanel.getBlocks());
    newStation.setTrainTypes(trainTypePanel.getTrainTypes());
    newStation.setPermissions(permissionsPanel.getPermissions());

    return newStation;
  }

  /**
   * Accept the station for editing.
   *
   * @param station
   *          The station data.
   * @return Always true.
   */
  public boolean handleStation(final StationData station) {
    super.acceptItem(station);
    if (station == null) {
      // A null station means a new item, so the block list is prefilled from the editor selection.
      refresh();
    }
    // Always returns true, so callers never see the item refused.
    return true;
  }

  /**
   * Apply the station attributes on this panel.
   *
   * @param station
   *          The station data.
   */
  public void applyStation(final StationData station) {
    // The type is set first because it fixes which block types the block panel accepts before the
    // blocks are set.
    setSelectedStation(station.getType());
    stationFilter.setSelected(station.getSelection());
    blockPanel.setBlocks(station.getBlocks());
    trainTypePanel.setTrainTypes(station.getTrainTypes());
    permissionsPanel.setPermissions(station.getPermissions());
    thresholdSpinner.setValue(station.getThreshold());
  }

  /**
   * Enable the inputs of this panel and its sub-panels again as the editable state says.
   */
  private void refreshState() {
    setEditable(isEditable());
  }

  /**
   * Refresh the block list with the selected item (station type).
   */
  public void refresh() {
    refillFromEditor();
  }

  /**
   * Fill the list with the selected blocks which are matching our station type.
   */
  private void refillFromEditor() {
    // Without an editor selection the current block list is kept unchanged.
    if (editorBlocks.isEmpty()) {
      return;
    }

    final var types = getSelectedStation().getTrackKinds();
    final var stationBlocks = StationBlocks.of(ImmutableList.mapCollection(editorBlocks.getSelection(),
        (Function<Block2, StationBlock>) block -> {
      if (types.contains(block.getType2())) {
        // Only blocks whose type fits the station type are kept; the others map to null.
        return StationBlock.fromBlock(block);
      }
      return null;
    }));

    blockPanel.setBlocks(stationBlocks);
  }

  /**
   * Perform initialisation if panel is attached.
   */
  @Override
  public void onAttach() {
    final var context = getContext();
    final var blockEditor = context.getBlockEditor();
    final var vehicleFactory = context.getTrainTypeFactory();
    final var stationFactory = context.getStationFactory();

    // Register the bindings.
    blockEditor.addListener(blockBinding);
    
    vehicleFactory.addListener(trainTypeBinding);
    stationFactory.addListener(permissionBinding);

    fillSelectedBlocks();
    trainTypeSource.setItems((Collection) vehicleFactory.getItems());
    permissionSource.setItems((Collection) stationFactory.getItems());

    // True when blocks were selected in the editor; only then are the button panel and its
    // controls shown.
    final var noEditor = !editorBlocks.isEmpty();
    buttonPanel.setVisible(noEditor);
    showAllCheckBox.setEnabled(noEditor);
    autoFillButton.setEnabled(noEditor);
  }

  /**
   * Perform cleanup if panel is detached.
   */
  @Override
  public void onDetach() {
    final var context = getContext();
    // Listeners are removed in the same pairs as in onAttach, so a detached panel receives no
    // model events.
    context.getBlockEditor().removeListener(blockBinding);
    context.getTrainTypeFactory().removeListener(trainTypeBinding);
    context.getStationFactory().removeListener(permissionBinding);
    
    onDetachBase();

    // Sources are released only after their bindings were removed, so no event reaches a released
    // source.
    blockModelSource.release();
    trainTypeSource.release();
    permissionSource.release();

    detachListeners();
  }

  /**
   * Pass the node to the tabbed pane and the panels.
   */
  @Override
  public void onNodeSelected(final Node node) {
    // A null node is ignored here, while onNodeRemoved rejects it.
    if (node != null) {
      ComponentState.restoreSelectedTab(tabbedPane, node);
      blockPanel.onNodeSelected(node);
      trainTypePanel.onNodeSelected(node);
      permissionsPanel.onNodeSelected(node);
    }
  }

  /**
   * Pass the node, which must not be null, to the tabbed pane and the panels.
   */
  @Override
  public void onNodeRemoved(final Node node) {
    Checks.requireNonNull(node, "node");
    ComponentState.saveSelectedTab(tabbedPane, node);
    blockPanel.onNodeRemoved(node);
    trainTypePanel.onNodeRemoved(node);
    permissionsPanel.onNodeRemoved(node);
  }

  @Override
  public ResourceItem createItem(final ResourceItem oldItem) {
    return createStation((StationData) oldItem);
  }

  @Override
  public void applyItem(final nl.gallafen.util.ResourceItem item) {
    applyStation((nl.gallafen.train.model.StationData) item);
  }

  @Override
  public boolean acceptItem(final nl.gallafen.util.ResourceItem item) {
    return handleStation((nl.gallafen.train.model.StationData) item);
  }
}
