/*
 * Edits an item's condition tree as rows of a table, with one editor per condition kind in a
 * selector below it and an edit toolbar to the right. Selecting a row loads its value into the
 * editor of its kind. The toolbar actions insert, replace, move or remove rows using the value the
 * selected editor builds. Stored Condition2 trees are turned into editor values when shown
 * (applyConditions, toEditorValue) and back into stored conditions when read (getConditions,
 * toCondition). The editors, columns and layout exist only after initialize (or buildLayout) has
 * run, and column widths are kept under the "conditions" config child.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.render.IconRenderer;
import nl.gallafen.swing.selector.ItemSelector;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.ClockTimeSource;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.CompositeValue;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.ElementCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.LogicalOperator;
import nl.gallafen.train.model.LogicalOperatorValue;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.RandomChance;
import nl.gallafen.train.model.RandomChanceValue;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TimeSourceValue;
import nl.gallafen.train.model.TimeValue;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.selection.lists.AccessoryList;
import nl.gallafen.train.swing.table.list.BlockList;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.TrainList;
import nl.gallafen.train.swing.style.HeaderStyle;
import nl.gallafen.train.swing.style.StyledRenderer;
import nl.gallafen.train.swing.style.ValueRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;

public final class ConditionsPanel extends ChangeAwarePanel {
  /**
   * Name of the config child that holds this table's column widths; loadState reads it and
   * saveState writes it.
   */
  private static final String CONDITIONS_KEY = "conditions";

  /**
   * Tree-shaped model of the condition rows, given this panel; each row is a node whose value is
   * either a stored condition or an editor value.
   */
  private final ElementEvaluator model;
  private final SizedTable table;
  private final EditButtons toolbar;
  /**
   * One ElementEditor per condition kind, filled by activate; the code iterates it as editors and
   * selects among them by ComponentType.
   */
  private final ItemSelector conditionList;
  /**
   * Supplies the element, feedback, train, block, car and route lists that buildActions hands to
   * the editors.
   */
  private final ItemControls options;

  /**
   * Only creates the parts; editors, columns and layout are added later by initialize.
   */
  public ConditionsPanel(final MainFrame parentFrame, final ItemControls itemLabelProvider) {
    super(parentFrame);
    options = itemLabelProvider;
    model = new ElementEvaluator(this);
    table = new SizedTable(model);
    toolbar = new ButtonActionAdapter(this);
    conditionList = ItemSelector.createWithCapacity(24);
  }

  final TrainSettings getConfig() {
    // The cast assumes the context's train settings object is a TrainSettings.
    return (TrainSettings) getContext().getTrainConfig().getSettings();
  }

  /**
   * The address groups and formats the condition editors show their items with.
   */
  final ConditionSettings getSettings() {
    return new ConditionSettings(getContext());
  }

  /**
   * Null when no editor is selected; the insert actions read the value to insert from this editor.
   */
  public ElementEditor getEditedCondition() {
    return (ElementEditor) conditionList.getSelectedItem();
  }

  public void setType(final ComponentType type) {
    // Identity comparison, so refreshSelection runs only when the kind really changes.
    if(conditionList.getSelectedValue() != type) {
      conditionList.selectValue(type);
      refreshSelection();
    }
  }

  public void setCondition(final Condition condition) {
    final ComponentType type = condition.getType();
    final boolean typeChanged = conditionList.getSelectedValue() != type;
    if(typeChanged) {
      conditionList.selectValue(type);
    }
    // After any type switch the value goes into the newly selected editor, and refreshSelection
    // runs only once that editor already holds the condition; with no selected editor the
    // condition is dropped.
    final ElementEditor editor = (ElementEditor) conditionList.getSelectedItem();
    if(editor != null) {
      editor.setValue(condition);
    }
    if(typeChanged) {
      refreshSelection();
    }
  }

  /**
   * A stored condition of an item selects the editor of its type. A value that names no condition
   * type goes to the editor whose values are of its class.
   */
  private void setValue(final ControlValue value) {
    // An accessory's state is shown by the element editor, whatever the accessory's kind.
    if(value instanceof PathOption) {
      // The option becomes an ElementCondition, and setCondition then picks the editor by that
      // condition's type.
      setCondition((Condition) toEditorValue((PathOption) value));
      return;
    }
    if(value instanceof Condition2) {
      // Unlike setCondition, here the type switch and its refresh happen before the editor
      // receives the value.
      setType(((Condition2) value).getType());
      final ElementEditor editor = getEditedCondition();
      if(editor != null) {
        editor.setValue(toEditorValue((Condition2) value));
      }
      return;
    }
    // Fallback: the first editor whose current value has exactly the same class (getClass, so a
    // subclass does not match) takes the value; editors without a value are skipped, and with no
    // match nothing changes.
    for(final ElementEditor editor : (Iterable<ElementEditor>) conditionList) {
      final ControlValue made = editor.getValue();
      if(made != null && made.getClass() == value.getClass()) {
        final boolean kindChanged = conditionList.getSelectedValue() != editor.getKind();
        if(kindChanged) {
          conditionList.selectValue(editor.getKind());
        }
        editor.setValue(value);
        if(kindChanged) {
          refreshSelection();
        }
        return;
      }
    }
  }

  public void refreshModel() {
    // Empties the table; clear and reset both go through here.
    model.clearAll();
  }

  public void setPanelEnabled(final boolean enabled) {
    // setEditable passes its flag straight to this method.
    table.setEnabled(enabled);
    toolbar.setEditable(enabled);
  }

  public void setEditorsEnabled(final boolean enabled) {
    // initialize ends with false, and onSelectionChanged switches this on and off as rows are
    // selected and deselected.
    conditionList.setActive(enabled);
    for(final ElementEditor editor : (Iterable<ElementEditor>) conditionList) {
      editor.setEnabled(enabled);
    }
  }

  public Condition getSelectedCondition() {
    // Only a cast of the model root; getConditions is the form that turns an empty table into
    // TRUE.
    return (Condition) model.buildRoot();
  }

  public void addCondition(final Condition rule) {
    // Rows are filled with the rule as given; unlike applyConditions, nothing is converted to
    // editor values.
    model.setRoots(rule);
  }

  /**
   * The condition tree as the item stores it; an empty table is no condition, which is always met.
   */
  public Condition2 getConditions() {
    final Object root = model.buildRoot();
    // The empty marker is compared by identity, not by equals.
    if(root == model.emptyValue()) {
      return Condition2.TRUE;
    }
    return toCondition((ControlValue) root);
  }

  /**
   * The stored condition of a value a condition editor builds; null for a value with no stored
   * form.
   */
  static Condition2 toCondition(final ControlValue value) {
    if(value instanceof RandomChanceValue) {
      // The editor's chance value is copied into a Percentage unchanged.
      return new RandomCondition(new Percentage(((RandomChanceValue) value).getChance().getValue()));
    }
    if(value instanceof TimeSourceValue) {
      final TimeSourceValue time = (TimeSourceValue) value;
      // Example: 27015 seconds gives hour 27015/3600 = 7 and minute 27015/60 % 60 = 30, so the 15
      // seconds are dropped; a negative time stores -1 for both.
      final int seconds = time.getDelay().getTime().getValue();
      return new TimeCondition(((ClockTimeSource) time.getSource()).getClock(),
          DayTimestamp.of(time.getDelay().getDay(), seconds < 0 ? -1 : seconds / 3600, seconds < 0 ? -1 : seconds / 60 % 60));
    }
    if(value instanceof ElementCondition) {
      // The target and placement become the element and state of a PathOption; toEditorValue maps
      // them back.
      return new PathOption(((ElementCondition) value).getTarget(), ((ElementCondition) value).getPlacement());
    }
    // Rows side by side without an and/or node above them are met when any of them is, as
    // ItemCollector merges them.
    if(value instanceof CompositeValue) {
      // Each element is converted recursively, so an element with no stored form becomes a null
      // entry in the combination.
      return Combination.orCombination.withElements(
          ImmutableList.mapCollection(((CompositeValue) value).getCommand(), element -> toCondition((ControlValue) element)));
    }
    // Anything else passes through when it is already a stored condition, otherwise null.
    return value instanceof Condition2 ? (Condition2) value : null;
  }

  static LogicOperator toOperator(final LogicalOperatorValue value) {
    // Any operator other than AND yields OR.
    return value.getOperator() == LogicalOperator.AND ? LogicOperator.AND : LogicOperator.OR;
  }

  /**
   * The value the condition's editor shows for a stored condition.
   */
  private static ControlValue toEditorValue(final Condition2 condition) {
    // The reverse of toCondition for single conditions, so a stored row shows the same kind of
    // value an editor would build.
    if(condition instanceof RandomCondition) {
      return new RandomChanceValue(new RandomChance(((RandomCondition) condition).getThreshold().getValue()));
    }
    if(condition instanceof TimeCondition) {
      final DayTimestamp timer = ((TimeCondition) condition).getTimer();
      // A timer lacking an hour or a minute (as toCondition writes -1 for both on a negative time)
      // shows the default time; the day is kept either way.
      final TimeValue time = timer.hasHour() && timer.hasMinute() ? TimeValue.of(timer.toSeconds()) : TimeValue.DEFAULT;
      return new TimeSourceValue(new ClockTimeSource(((TimeCondition) condition).getCondition()), time.withDay(timer.getDay()));
    }
    if(condition instanceof PathOption) {
      return new ElementCondition(((PathOption) condition).getElement(), ((PathOption) condition).getState());
    }
    // A combination row shows only its and/or operator; any other condition is shown as it is.
    if(condition instanceof Combination) {
      final LogicOperator operator = ((Combination) condition).getOperator();
      return LogicalOperatorValue.of(operator.isAnd() ? LogicalOperator.AND : LogicalOperator.OR);
    }
    return condition;
  }

  /**
   * Shows the condition tree of an item; null empties the table.
   */
  public void applyConditions(final Condition2 condition) {
    // TRUE is compared by identity, so the value getConditions returns for an empty table shows as
    // an empty table again.
    if(condition == null || condition == Condition2.TRUE) {
      model.clearAll();
    } else {
      model.setRoots(condition);
      // The rows show what the condition editors make of the stored conditions, as edited rows do.
      for(int row = 0; row < model.countRows(); row++) {
        final DefaultTreeNode node = model.nodeAt(row);
        node.setValue(toEditorValue((Condition2) node.getValue()));
      }
    }
  }

  @Override
  public void clear() {
    // Clears the base panel first, then empties the table.
    super.clear();
    refreshModel();
  }

  public void reset() {
    refreshModel();
    // Also drops the row selection, so onSelectionChanged can see no row selected.
    table.clearSelection();
  }

  public void setEditable(final boolean editable) {
    setPanelEnabled(editable);
  }

  /**
   * Builds the editors and the table; as {@link #initialize()}.
   */
  public void buildLayout() {
    initialize();
  }

  @Override
  public void load(final ConfigElement node) {
    loadState(node);
  }

  @Override
  public void save(final ConfigElement node) {
    saveState(node);
  }

  void activate(final ElementEditor elem) {
    // Each editor builds its view before it is added to the selector.
    elem.buildView();
    conditionList.addItem((SelectorItem) elem);
  }

  /**
   * Editors are added in this order, which is their order in the selector; block and train editors
   * need config.hasBlocks, car editors config.hasCars, and updateModel runs once after all are
   * added.
   */
  private void buildActions() {
    final TrainSettings config = getConfig();

    activate(new LogicalOperatorItem(this));
    activate(new RandomChanceItem(this));
    // The time editor uses the clock of the model's schedule.
    activate(new TimeItem(this, new ClockTimeSource(getModel().getSchedule().getClock())));
    activate(new ElementItem(this, options.getElements()));
    activate(new FeedbackEditor(this, options.getFeedbacks()));
    activate(new AspectItem(this, options.getAspects()));
    activate(new SignalItem(this, options.getSignals()));
    activate(new RelayItem(this, options.getRelays()));
    activate(new CrossingEditor(this, options.getCrossings()));
    activate(new BoosterItem(this, options.getBoosters()));

    if(config.hasBlocks()) {
      final TrainList trains = options.getTrains();
      final BlockList blocks = options.getBlocks();
      activate(new BlockFreeItem(this, blocks));
      activate(new BlockOccupiedItem(this, blocks));
      activate(new BlockStateItem(this, blocks));
      activate(new BlockWaitItem(this, blocks));
      activate(new BlockPositionItem(this, blocks));
      activate(new TrainItem(this, trains));
      activate(new TrainDirectionItem(this, trains));
      activate(new TrainStateItem(this, trains));
      activate(new TrainTypeItem(this, options.getTrainTypes()));
      activate(new TrainRouteItem(this, options.getRoutes()));
    }
    if(config.hasCars()) {
      final AccessoryList accessories = options.getAccessories();
      final CarList cars = options.getCars();
      activate(new CarSpeedEditor(this, cars));
      activate(new CarLoadEditor(this, cars));
      activate(new CarNameEditor(this, cars));
      activate(new CarEditor(this, accessories));
      activate(new CarStateEditor(this, accessories));
      activate(new CarFuelEditor(this, accessories));
      activate(new CarTypeEditor(this));
      activate(new RouteEditor(this, options.getCarRoutes()));
    }
    conditionList.updateModel();
  }

  public void initialize() {
    // The toolbar and the editors are built before the selector listener is attached and the
    // columns are added.
    toolbar.build();
    buildActions();

    conditionList.setChangeListener(new StateChangeAdapter(this));

    model.addColumn(new LocalizedLabel("item"));
    model.addColumn(new StateTextColumn(this));
    model.addColumn(new TrackTextColumn(this, "item.type"));
    model.addColumn(new FeatureColumn(this, "item.change"));
    // Edits to the table model are reported to this panel's change listener.
    model.setChangeListener(getChangeListener());

    final Font font = table.getFont();
    final MainFrame frame = getContext();
    final ChoiceField choicer = conditionList.getSelectionModel();

    choicer.setItemRenderer(new ValueRenderer());
    final HeaderStyle headerStyle = new HeaderStyle();
    table.setHeaderRenderer(new ValueRenderer());
    table.setColumnRenderer(new StyledRenderer(frame.getRenderer(), frame.getStyle()));
    // Cells whose value class is ComponentType are edited with the selector's own choice field
    // binding.
    table.setDefaultEditor(ComponentType.class, choicer.getBinding());

    // The row height is the larger of the text height and the choice field's preferred height, so
    // the field fits in a cell; for example 16 and 22 give 22.
    final int rowHeight = Math.max(table.getFontMetrics(font).getHeight(), choicer.getPreferredHeight());

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);

    table.setRowHeight(rowHeight);

    table.setColumnRenderer(new IconRenderer(headerStyle, rowHeight));

    table.getSelectionModel().addListSelectionListener(e -> {
      // Intermediate selection events are ignored; only the final one loads the row.
      if(!e.getValueIsAdjusting()) onSelectionChanged();
    });

    // Column 1 is sized to fit the text "* =", and column 2 to the widest ComponentType.
    table.fitColumnToValue(1, "* =");
    table.fitColumnToClass(2, ComponentType.class);

    table.setViewportRowCount(8);

    table.addMouseListener(new ClickAdapter(this));

    final JPanel panel = createPanelBase();
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    panel.add(toolbar.getPanel(), BorderLayout.EAST);
    panel.add(conditionList.getComponent(), BorderLayout.SOUTH);

    // The editors stay disabled until a row is selected.
    setEditorsEnabled(false);
  }

  void onSelectionChanged() {
    final int row = table.getSelectedRow();
    // The range check covers both -1 (no selection) and an index past the model's rows.
    if(row >= 0 && row < model.countRows()) {
      final Object value = model.valueAt(row);
      // Loading the row into the editors is bracketed by beginEdit and endEdit.
      beginEdit();
      if(value instanceof Condition) {
        setCondition((Condition) value);
      } else if(value != null) {
        setValue((ControlValue) value);
      }
      toolbar.setSelected(true);
      setEditorsEnabled(true);
      endEdit();
    } else {
      // Without a valid row the toolbar shows nothing selected and the editors are disabled.
      toolbar.setSelected(false);
      setEditorsEnabled(false);
    }
  }

  void onMouseClicked(final MouseEvent me) {
    // Only a double-click in column 0 acts, and it uses the selected row rather than the row under
    // the pointer.
    if(me.getClickCount() == 2) {
      final int row = table.getSelectedRow();
      if(row >= 0) {
        final Point point = me.getPoint();
        if(table.columnAtPoint(point) == 0) {
          editRow(row);
        }
      }
    }
  }

  private void editRow(final int current) {
    // A negative index leaves the selection unchanged.
    final int idx = model.toggleExpanded(current);
    if(idx >= 0) table.selectRow(idx);
  }

  private ControlValue getCurrentCondition() {
    // Needs an editor selected in the condition list.
    return getEditedCondition().getValue();
  }

  void insertBefore() {
    final int current = table.getSelectedRow();
    // The edited value goes in through model.insertAt at the selected row, and the row index it
    // returns is selected.
    final int idx = model.insertAt(current, getCurrentCondition());
    table.selectRow(idx);
  }

  void insertAfter() {
    final int current = table.getSelectedRow();
    // The edited value goes in through model.insertBefore at the selected row, and the row index
    // it returns is selected.
    final int idx = model.insertBefore(current, getCurrentCondition());
    table.selectRow(idx);
  }

  void removeSelected() {
    final int current = table.getSelectedRow();
    if(current >= 0) {
      model.removeAt(current);
      final int rowCount = table.getRowCount();
      if(rowCount > 0) {
        // The same index is kept unless it is now past the end. For example, removing row 4 of 5
        // leaves 4 rows, so row 3 is selected; removing the only row selects nothing.
        final int next = current < rowCount ? current : current - 1;
        table.selectRow(next);
      }
    }
  }

  void moveUp() {
    final int current = table.getSelectedRow();
    // A negative index means no move, and the selection stays.
    final int idx = model.moveUp(current);
    if(idx >= 0) table.selectRow(idx);
  }

  void moveDown() {
    final int current = table.getSelectedRow();
    final int idx = model.moveDown(current);
    if(idx >= 0) table.selectRow(idx);
  }

  void replaceSelected(final ControlValue con) {
    final int row = table.getSelectedRow();
    // Does nothing without a selection; the value is stored as given, without conversion.
    if(row >= 0) model.setValue(row, con);
  }

  @Override
  public void loadState(final ConfigElement state) {
    // A null state is ignored; the widths come from the child that saveState writes.
    if(state != null) {
      ViewState.restoreColumnWidths(table, state.getChild(CONDITIONS_KEY, false));
    }
  }

  @Override
  public void saveState(final ConfigElement state) {
      // The state must be non-null; the column widths go into its "conditions" child.
      Preconditions.checkNotNull(state, "node");
      ViewState.saveColumns(table, state.getChild(CONDITIONS_KEY, true));
  }
}
