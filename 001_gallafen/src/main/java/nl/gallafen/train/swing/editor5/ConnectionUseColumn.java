/*
 * Table column showing and toggling whether a shift step is in use, read from and written to the
 * step's active flag. Unlike the base column, its cells stay editable for every row, so an
 * inactive step can be switched back on.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;

/**
 * Column containing the "use" column for a shift table connection.
 */
class ConnectionUseColumn extends ShiftTableColumn {

  //--- instance data -----------------------------------------------------------------

  /**
   * Owning controller.
   */
  final ShiftTableController controller;

  /**
   * Owning model.
   */
  final ShiftTableModel model;

  //--- initialization ----------------------------------------------------------------

  /**
   * Creates an instance.
   */
  ConnectionUseColumn(ShiftTableModel mdl, String key, Class type, ShiftTableController ctrl) {

    super(key, type);
    model = mdl;
    controller = ctrl;
  }

  //--- ShiftTableColumn methods ------------------------------------------------------

  public Object getUse(ShiftStep step) {

    // Reports the step's active flag, which the table shows as a Boolean.
    return step.isActive();
  }

  public ShiftStep setUse(ShiftStep step, Object datum) {

    // Only the exact Boolean.FALSE instance deactivates; any other value, null included, activates
    // the step.
    if (datum == Boolean.FALSE) {
      step.deactivate();
    } else {
      step.activate();
    }

    return step;
  }

  @Override
  public boolean isRowActive(ShiftStep step) {
    // Always true, so the use cell stays editable even when the step is inactive; otherwise a step
    // could never be reactivated from the table.
    return true;
  }

  public Scope getRowMode(ShiftStep step) {
    return Scope.ROW;
  }

@Override
public Scope getScope(Object row) {
	return getRowMode((ShiftStep) row);
}

@Override
public Object getAggregate(Object row, Object datum) {
	// An edit is applied to the step in place, and that same step is returned as the new row
	// value.
	return this.setUse((ShiftStep) row, datum);
}

@Override
public Object getValue(Object row) {
	return getUse((ShiftStep) row);
}

@Override
public boolean isEditable(Object row) {
	return isRowActive((ShiftStep) row);
}
}
