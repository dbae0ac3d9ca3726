package nl.gallafen.train.swing.editor5;

/**
 * Column containing the step number for a shift table connection.
 */
class StepColumn extends ShiftTableColumn {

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
  StepColumn(ShiftTableModel mdl, String key, Class type, ShiftTableController ctrl) {

    super(key, type);
    model = mdl;
    controller = ctrl;
  }

@Override
public boolean isRowActive(ShiftStep step) {

    // Step numbers are never editable.
    return false;
  }

//--- API methods -------------------------------------------------------------------
/**
 * Returns the one-based step number.
 */
public Object getNextStep(ShiftStep step) {

 // Steps are stored zero-based; step 0 shows as 1.
 return step.getIndex() + 1;
}

@Override
public Object getValue(Object row) {
	return getNextStep((ShiftStep) row);
}

@Override
public boolean isEditable(Object row) {
	return isRowActive((ShiftStep) row);
}

}
