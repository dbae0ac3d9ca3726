/*
 * Editor for an intersection's interface config: a header row with label fields and a type
 * selector, tabs for the lane table, the options (transition time and option boxes) and the
 * comment, and a button bar to list all lanes or fill the table automatically. Lane choices come
 * from the context's lane visitor, or only from the track selector's chosen sides when it has any
 * and show-all is off. onActivate fills the lane model and registers the lane updater on the
 * visitor; onDeactivate unregisters it and empties the model, so the two go in pairs. createConfig
 * reads every field into a config, and loadConfig writes one back into the fields.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.i18n.Messages;
import nl.gallafen.swing.input.NumberField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.train.layout.TrackSelector;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.IntersectionOption;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.typeselector.IntersectionTypeSelector;
import nl.gallafen.train.swing.selector.ItemListPane;
import nl.gallafen.train.swing.lists.models.LaneListModel;
import nl.gallafen.train.swing.selector.sync.LaneListUpdater;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Texts;
import nl.gallafen.util.ValueUnit;
import nl.gallafen.common.config.ConfigElement;

public final class IntersectionEditor extends ItemEditor {

  private final LaneListModel laneModel;
  private final LaneListUpdater laneController;

  private final IntersectionTypeSelector transitionSettings = new IntersectionTypeSelector();
  private final NumberField transitionTime = new NumberField("intersection.transition.time", 1.0f, 60.0f, 0.5f,
      2.0f, ValueUnit.DURATION);

  private final InputGroup typeSettings;

  private final LaneTablePanel laneTable = new LaneTablePanel(controller);

  private final JPanel buttonPanel = new JPanel();
  private final CheckBox showAllBox = new CheckBox();
  private final JButton autoFillButton = new JButton();

  private final JTabbedPane tabs = createTabbedPane();

  private final TrackSelector laneSource;

  public IntersectionEditor(MainFrame app, ItemListPane list) {
    this(app, list, new TrackSelector());
  }

  public IntersectionEditor(MainFrame app, ItemListPane list, TrackSelector source) {
    super(app, app.getContext().getControlCollection(), list);
    // Turns off the empty choice in the type selector.
    transitionSettings.setNullable(false);
    typeSettings = InputGroup.fromSet(IntersectionOption.allOptions(), IntersectionOption.class);
    laneSource = source;
    laneModel = new LaneListModel();
    laneController = new LaneListUpdater(laneModel);
    // A reported lane change only repaints the table, so the cells re-read the name and
    // description of their turnouts.
    laneController.setChangeHandler(this::onLaneChanged);
    // initUi runs last, once the selector, type group, source and lane model it wires up are all
    // set.
    initUi();
  }

  @Override
  protected void initUi() {
    super.initUi();
    Messages.setButtonText(showAllBox, "lane.editor.show.all");
    showAllBox.addActionListener(event -> {
      // Handlers check isEventsEnabled, so changes made while events are suspended trigger no
      // refresh, fill or change event.
      if (isEventsEnabled()) {
        refreshLanes();
      }
    });
    Messages.setButtonText(autoFillButton, "lane.editor.fill.auto");
    autoFillButton.addActionListener(event -> {
      if (isEventsEnabled()) {
        fillAuto();
      }
    });

    // handle transition change
    transitionSettings.addChangeListener(event -> {
      if (isEventsEnabled()) {
        // The transition hook runs before fireChange, so listeners see the change only after any
        // reaction to the new kind.
        onTransitionChanged(getTransition());
        fireChange();
      }
    });

    transitionTime.addChangeListener(getChangeListener());
    typeSettings.addChangeListener(getChangeListener());

    FormBuilder labelBar = FormBuilder.forHeader(null);
    labelBar.startRow();
    addLabelFields(labelBar);
    labelBar.addComponent(transitionSettings.getLabel());
    labelBar.addComponent(transitionSettings.getComponent());
    labelBar.endRow();

    FormBuilder configBar = FormBuilder.create(null);
    configBar.startRow();
    configBar.addComponent(transitionTime.getLabel());
    configBar.addComponent(transitionTime.getComponent());
    configBar.endRow();
    configBar.addGlue();
    typeSettings.addTo(configBar);

    buttonPanel.add(showAllBox);
    buttonPanel.add(autoFillButton);

    laneTable.setLaneList(laneModel);
    laneTable.addChangeListener(getChangeListener());

    tabs.addTab(Texts.get("intersection.lanes"), laneTable.getComponent());
    tabs.addTab(Texts.get("item.options"), configBar.getPanel());
    tabs.addTab(Texts.get("item.comment"), getCommentComponent());

    JPanel main = getContentPanel();
    main.add(labelBar.getPanel(), BorderLayout.NORTH);
    main.add(tabs, BorderLayout.CENTER);
    main.add(buttonPanel, BorderLayout.SOUTH);

    // The editor starts with all of its inputs disabled.
    setFieldsEnabled(false);
  }

  private void onLaneChanged(Turnout turnout) {
    laneTable.repaintTable();
  }

  void refreshLanes() {
    ImmutableList<LaneSide> lanes;
    // With no selected sides, or with show-all ticked, every lane from the lane visitor is listed;
    // otherwise the list has one lane per selected side, so two selected sides give two entries.
    if (laneSource.isEmpty() || showAllBox.isSelected()) {
      ImmutableList<Turnout> items = getContext().getLaneVisitor().getItems();
      laneModel.setItems((Collection) items);
    } else {
      lanes = laneSource.getSelection();
      ImmutableList<Turnout> items = lanes.map(LaneSide::getLane);
      laneModel.setItems((Collection) items);
    }
  }

  @Override
  public void clearFields() {
    super.clearFields();
    transitionSettings.clearSelection();
    transitionTime.reset();
    typeSettings.clearSelection();
    laneTable.clearLanes();
    // The selector is read again after clearing, so the hook gets the cleared kind.
    onTransitionChanged((ItemKind) transitionSettings.getSelected());
  }

  @Override
  public void setFieldsEnabled(boolean enabled) {
    super.setFieldsEnabled(enabled);
    transitionSettings.setEnabled(enabled);
    transitionTime.setInputEnabled(enabled);
    typeSettings.setAllEnabled(enabled);
    laneTable.setActive(enabled);
  }

  /**
   * Gets the value from the item type selector.
   */
  public final ItemKind getTransition() {
    return (ItemKind) transitionSettings.getSelected();
  }

  public final void setTransition(ItemKind transition) {
    // The kinds are compared by identity, so the selector and the hook are touched only when the
    // kind really differs.
    if (getTransition() != transition) {
      transitionSettings.setSelected(transition);
      onTransitionChanged(transition);
    }
  }

  @SuppressWarnings("unused")
  final void onTransitionChanged(ItemKind newTransition) {
  }

  public InterfaceConfig createConfig(InterfaceConfig config) {
    String label = getLabelText();
    String comment = getCommentText();
    ItemKind transition = getTransition();

    // With no config, a new one is made in the control collection from label, comment and kind.
    // Otherwise the given config is changed in place, and that same object is returned.
    if (config == null) {
      config = ((ControlCollection) getItemCollection()).create(label, comment, transition);
    } else {
      config.setStoredName(label);
      config.setComment(comment);
      config.setMode(transition);
    }
    config.setDescription(getDescription());
    config.setTransitionTime(transitionTime.getValue());
    config.setOptions(typeSettings.getValue());
    // collectLanes gives each row with group number 0 a number, in row order, starting one above
    // IntersectionLanes.computeMaxGroupNr of the rows. If that returns 3, rows numbered 1, 0, 3
    // become 1, 4, 3.
    config.setLanes(laneTable.collectLanes());
    return config;
  }

  public boolean applyConfig(InterfaceConfig config) {
    // The base handling runs first. With no config the lane table is filled from the selected
    // sides. The result is always true.
    super.applyItem(config);

    if (config == null) {
      fillAuto();
    }
    return true;
  }

  public void loadConfig(InterfaceConfig config) {
    // The kind comes first, through setTransition, which leaves the selector alone when the kind
    // is unchanged; then time, options and lanes.
    setTransition(config.getMode());
    transitionTime.setValue(config.getTransitionTime());
    typeSettings.setValue(config.getOptions());
    laneTable.setLanes(config.getLanes());
  }

  /**
   * Fill the lane table from the selected lane sides.
   */
  public void fillAuto() {
    numberLanes();
  }

  private void numberLanes() {
    // With no selected sides the table keeps its rows.
    if (laneSource.isEmpty()) {
      return;
    }
    ImmutableList<LaneSide> sides = laneSource.getSelection();
    ObjectList<IntersectionLane> itemList = ObjectList.withCapacity(sides.size());
    int pos = 1;
    for (LaneSide side : sides) {
      // Rows get group numbers 1, 2, 3, ... in selection order, so three sides become rows 1 to 3
      // and replace every existing row.
      itemList.add(IntersectionLane.of(side, pos++));
    }
    laneTable.setLanes(IntersectionLanes.of(itemList.toList()));
  }

  /**
   * Let table pane react to the enabling of this editor.
   */
  @Override
  public void onActivate() {
    LaneVisitor trackList = getContext().getLaneVisitor();
    refreshLanes();
    trackList.addListener(laneController);
    // Both actions need selected sides (show-all changes nothing and fill-auto returns early
    // without them), so the bar is hidden and the buttons disabled when there are none.
    boolean enableButtons = !laneSource.isEmpty();
    buttonPanel.setVisible(enableButtons);
    showAllBox.setEnabled(enableButtons);
    autoFillButton.setEnabled(enableButtons);
  }

  /**
   * Let table pane react to the disabling of this editor.
   */
  @Override
  public void onDeactivate() {
    LaneVisitor trackList = getContext().getLaneVisitor();
    trackList.removeListener(laneController);
    // Events are suspended while the lane list is emptied, so the handlers here that check
    // isEventsEnabled ignore it.
    disableEvents();
    laneModel.clearItems();
    enableEvents();
  }

  /**
   * Load data into the editor.
   */
  @Override
  public void loadState(ConfigElement node) {
    if (node != null) {
      ComponentState.restore(tabs, node);
      // LaneTablePanel.loadState does nothing on a null node, so a missing lanes child is passed
      // on as it is.
      laneTable.loadState(node.getChild("lanes", false));
    }
  }

  /**
   * Save data from the editor.
   */
  @Override
  public void saveState(ConfigElement node) {
    // Unlike loadState, saving needs a node; the lanes child is asked for with the flag true here,
    // where loadState passes false.
    Checks.requireNonNull(node, "node");
    ComponentState.store(tabs, node);
    ConfigElement tableNode = node.getChild("lanes", true);
    laneTable.saveState(tableNode);
  }

  @Override
  public ResourceItem createItem(ResourceItem item) {
    return createConfig((InterfaceConfig) item);
  }

  @Override
  public void loadItem(ResourceItem item) {
    loadConfig((InterfaceConfig) item);
  }

  @Override
  public void applyItem(ResourceItem item) {
    applyConfig((InterfaceConfig) item);
  }

  @Override
  public Object createValue(Object value) {
    return createConfig((InterfaceConfig) value);
  }

  @Override
  public boolean applyValue(Object value) {
    return applyConfig((InterfaceConfig) value);
  }

}
