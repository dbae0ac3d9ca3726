/*
 * Table model behind the shift table editor, one row per step. It has a use column, a read-only
 * one-based step number and a feedback location column. Steps are kept in a fixed 32-slot array,
 * of which the first stepCount slots are rows. Steps beyond the count are kept but deactivated.
 * State goes out as a list of only the active steps with their feedback locations, and comes back
 * in by clearing, growing, activating listed steps and trimming. Each structural change fires a
 * table-data event and refreshes the owning controller.
 */
package nl.gallafen.train.swing.editor5;

import java.util.List;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ShiftTableEntry;
import nl.gallafen.train.model.ShiftTableState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EmptyArrays;

/**
 * Implementation for the shift table model.
 */
class ShiftTableModel extends RowTableModel {

  //--- class constants ---------------------------------------------------------------

  private static final long serialVersionUID = -6133120905201650363L;

  //--- instance data -----------------------------------------------------------------

  /**
   * Shift table connections.
   */
  private final ShiftStep[] shiftSteps = new ShiftStep[32];

  /**
   * Number of steps in use.
   */
  private int stepCount;

  /**
   * Owning controller.
   */
  final ShiftTableController controller;

  //--- initialization ----------------------------------------------------------------

  /**
   * Creates an instance.
   */
  public ShiftTableModel(ShiftTableController ctrl, int total) {

    super();

    controller = ctrl;
    stepCount = total;

    // Each step is created with its own slot index, which getShiftTable later reports as the step
    // number.
    for (int i = 0; i < total; ++i) {
      shiftSteps[i] = new ShiftStep(i);
    }

    addColumn(new ConnectionUseColumn(this, "shift.table.connection.use", Boolean.class, ctrl));
    addColumn(new StepColumn(this, "shift.table.connection.step", Integer.class, ctrl));
    addColumn(new FeedbackColumn(this, "feedback", Location.class, ctrl));
  }

  //--- API methods -------------------------------------------------------------------

  /**
   * Returns an entity holding the current state.
   */
  public ShiftTableState getShiftTable() {

    List<ShiftTableEntry> entries = EmptyArrays.newList();

    // Only steps below the count and active are exported, so a table of 6 steps with steps 1 and 4
    // active yields count 6 and two entries.
    for (int i = 0; i < stepCount; ++i) {

      ShiftStep step = shiftSteps[i];

      if (step.isActive()) {
        entries.add(ShiftTableEntry.of(step.getIndex(), step.getLocation()));
      }
    }

    return ShiftTableState.of(stepCount, ImmutableList.copyOfList(entries));
  }

  /**
   * Sets the table contents from the given entity value.
   */
  public void setShiftTable(ShiftTableState table) {

    int total = table.getCount();

    // All current steps are deactivated first, so any step not listed in the loaded table ends up
    // unused.
    clearSteps();
    // Growing first gives every index up to the larger of the old and new counts a step object
    // before entries are applied. Old 4 and new 6 creates steps 4 and 5.
    ensureSize(total);

    for (ShiftTableEntry entry : table.getEntries()) {

      int index = entry.getStep();
      // An entry's step index is used directly as the array slot, so it must lie below the larger
      // of the old and new counts.
      ShiftStep step = shiftSteps[index];

      step.activate();
      step.setLocation(entry.getFeedback());
    }

    // After growing, the stored count is at least total, so this only deactivates trailing steps.
    // Old 8 and new 5 deactivates steps 5 to 7, including any listed entry that fell there.
    resizeSteps(total);
    stepCount = total;

    // Unlike reset and setStepCount, loading does not call notifyChanged; it only fires the table
    // event and refreshes the controller.
    fireTableDataChanged();
    controller.refresh();
  }

  private void ensureSize(int size) {

    // Never shrinks; trimming is left to the caller.
    if (size > stepCount) {

      resizeSteps(size);
      stepCount = size;
    }
  }

  private void clearSteps() {
    for (int i = 0; i < stepCount; ++i) {
      shiftSteps[i].deactivate();
    }
  }

  /**
   * Clears the model.
   */
  public void reset() {

    // Steps are only deactivated; the count and feedback locations stay as they are.
    clearSteps();

    fireTableDataChanged();
    notifyChanged();
    controller.refresh();
  }

  public int getStepCount() {
    return stepCount;
  }

  /**
   * Sets the number of shift table's steps.
   */
  public void setStepCount(int size) {

    if (this.stepCount != size) {

      // Must run before the count is updated, because resizeSteps uses the old count to decide
      // which slots to create or deactivate.
      resizeSteps(size);
      stepCount = size;

      fireTableDataChanged();
      notifyChanged();
      controller.refresh();
    }
  }

  private void resizeSteps(int size) {

    // Growing replaces the new slots with fresh, inactive steps, discarding whatever was there. A
    // shrink followed by a grow therefore loses earlier feedback locations.
    for (int i = stepCount; i < size; ++i) {
      shiftSteps[i] = new ShiftStep(i);
    }

    // Shrinking keeps the step objects but deactivates them, so they export nothing even if the
    // count later covers them.
    for (int i = size; i < stepCount; ++i) {
      shiftSteps[i].deactivate();
    }
  }

  @Override
  protected int countRows() {
    return stepCount;
  }

  protected ShiftStep getStep(int index) {

    return shiftSteps[index];
  }

  protected void setStep(int index, ShiftStep blank) {

    shiftSteps[index] = blank;
  }

@Override
protected void setRow(int row, Object data) {

	// Rows from the table infrastructure replace the stored step object outright.
	setStep(row, (ShiftStep) data);

}

	@Override
	protected Object getRow(int row) {

		return getStep(row);
	}
}
