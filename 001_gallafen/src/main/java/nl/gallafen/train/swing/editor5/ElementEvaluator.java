/*
 * Tree-table model whose rows are condition values and whose tree folds into one value. Leaves
 * give their own value, and inner nodes combine their children's non-empty values under the node's
 * own operator or composite. getCategory sorts values into operators, random, time or a chosen
 * condition kind, and that decides which rows are enabled and which may be selected. Columns come
 * from column definitions wrapped in DefinedColumn.
 */
package nl.gallafen.train.swing.editor5;

import java.util.List;
import java.util.Optional;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ColumnDefinition;
import nl.gallafen.swing.table.TreeNode;
import nl.gallafen.swing.table.TreeTableModel;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.CompositeValue;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.LogicalOperatorValue;
import nl.gallafen.train.model.RandomChanceValue;
import nl.gallafen.train.model.TimeSourceValue;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

final class ElementEvaluator extends TreeTableModel {
  private static final long serialVersion = -7887115740955236050L;

  ElementEvaluator(final ConditionsPanel controller) {
    super();
  }

  /**
   * Adds a column that a column definition describes: its header, the class and value of its
   * cells, and whether and how a cell is edited.
   */
  void addColumn(final ColumnDefinition definition) {
    addColumn(new DefinedColumn(definition));
  }

  public boolean isEmpty(final ControlValue value) {
    // A value is empty when it is null or has no category, such as a condition whose kind is still
    // none.
    return value == null || getCategory(value).isEmpty();
  }

  public boolean isNotEmpty(final ControlValue value) {
    // Unlike isEmpty, this does not accept null; every value but an and/or node is a leaf row.
    return getCategory(value).map(type -> type != ComponentType.OPERATOR).orElse(true);
  }

  /**
   * The kind of a value: an operator for a composite, the chosen kind for a condition, empty
   * otherwise or while no kind is chosen.
   */
  static Optional<ComponentType> getCategory(final ControlValue value) {
    if (value instanceof CompositeValue || value instanceof LogicalOperatorValue) return Optional.of(ComponentType.OPERATOR);
    if (value instanceof RandomChanceValue) return Optional.of(ComponentType.RANDOM);
    if (value instanceof TimeSourceValue) return Optional.of(ComponentType.TIME);
    // A Condition2's type is read without a null check, while a Condition with a null type counts
    // as having no kind.
    if (value instanceof Condition2) {
      final ComponentType type = ((Condition2) value).getType();
      return type.isNone() ? Optional.empty() : Optional.of(type);
    }
    if (!(value instanceof Condition)) return Optional.empty();
    final ComponentType type = ((Condition) value).getType();
    return type == null || type.isNone() ? Optional.empty() : Optional.of(type);
  }

  public ImmutableList toValue(final ControlValue value) {
    // The children of a composite are its command list and those of a combination are its
    // elements; every other value has none.
    if (value instanceof CompositeValue) return ((CompositeValue) value).getCommand();
    if (value instanceof Combination) return ((Combination) value).getElements();
    return ImmutableList.empty();
  }

  public ControlValue emptyValue() {
    return ControlValue.EMPTY;
  }

  /**
   * Example: an and node with children A, an unset condition and B folds to combine(and, [A, B]).
   * If only A and the unset condition remain, it folds to A alone and the operator is dropped;
   * with nothing left it folds to the empty value. A node with exactly one child returns that
   * child's value unfiltered, even when it is empty.
   */
  protected ControlValue evaluateNode(final TreeNode node) {
    if (node.isLeaf()) return (ControlValue) node.getValue();
    final int childCount = node.getChildCount();

    if (childCount == 0) return emptyValue();
    if (childCount == 1) return evaluateNode(node.getChild(0));

    // The capacity covers every child, which is the most that can be kept.
    final CircularArrayDeque<ControlValue> values = CircularArrayDeque.withCapacity(childCount);

    for (int i = 0; i < childCount; i++) {
      final ControlValue child = evaluateNode(node.getChild(i));
      if (!isEmpty(child)) values.add(child);
    }

    final int size = values.size();
    if (size == 0) return emptyValue();
    if (size == 1) return values.getFirst();

    return combine((ControlValue) node.getValue(), values);
  }

  public ControlValue combine(final ControlValue source, final List<? extends ControlValue> values) {
    final ImmutableList result = ImmutableList.copyOfList(values);
    // A composite keeps its kind and takes the list as its new command. It is tested before the
    // and/or case.
    if (source instanceof CompositeValue) return ((CompositeValue) source).withCommand(result);
    // An and/or node is stored as the combination of its branches' conditions.
    if (source instanceof LogicalOperatorValue || source instanceof Combination) {
      // Each value is turned into a condition. An existing combination keeps its own operator,
      // while a logical operator value is converted into one.
      final ImmutableList elements = ImmutableList.mapCollection(values, value -> ConditionsPanel.toCondition((ControlValue) value));
      return source instanceof Combination ? ((Combination) source).withElements(elements)
          : Combination.ofOperatorAndElements(ConditionsPanel.toOperator((LogicalOperatorValue) source), elements);
    }
    // Any other source, including null or the empty value, yields a new composite that holds the
    // list.
    return CompositeValue.FACTORY.create(result);
  }

  @Override
  protected Object buildValue(final TreeNode node) {
    return evaluateNode(node);
  }

  @Override
  public Object collect(final Object source, final List values) {
    // The list is cast without checks, so it must hold only control values.
    return combine((ControlValue) source, (List<? extends ControlValue>) values);
  }

  @Override
  public Object getSource() {
    return emptyValue();
  }

  @Override
  public ImmutableList toValues(final Object element) {
    return toValue((ControlValue) element);
  }

  @Override
  public boolean isEnabled(final Object value) {
    // Rows are enabled unless they are operator nodes, and selectable only while empty. So an
    // unset condition is both enabled and selectable, a set condition is enabled but not
    // selectable, and an and/or node is neither.
    return isNotEmpty((ControlValue) value);
  }

  @Override
  public boolean isSelectable(final Object value) {
    return isEmpty((ControlValue) value);
  }

  /**
   * A column of the table that a column definition describes.
   */
  private static final class DefinedColumn extends Column<Object> {
    private final ColumnDefinition definition;

    DefinedColumn(final ColumnDefinition definition) {
      super(definition.getName());
      this.definition = definition;
    }

    @Override
    public Class getValueClass() {
      return definition.getValueClass();
    }

    @Override
    public Object getValue(final Object item) {
      return definition.getValue(item);
    }

    @Override
    public boolean isEditable(final Object item) {
      return definition.isEditable(item);
    }

    @Override
    public Object convertValue(final Object item, final Object value) {
      // The result of the definition's setValue is what the edit turns the cell into.
      return definition.setValue(item, value);
    }
  }
}
