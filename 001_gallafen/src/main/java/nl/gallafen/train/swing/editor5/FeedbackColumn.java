package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Location;

/**
 * Column containing the feedback location for a shift table connection.
 */
class FeedbackColumn extends ShiftTableColumn {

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
  FeedbackColumn(ShiftTableModel mdl, String key, Class type, ShiftTableController ctrl) {

    super(key, type);
    model = mdl;
    controller = ctrl;
  }

  //--- ShiftTableColumn methods ------------------------------------------------------

  /**
 * Returns the step's feedback label.
 */
public Object getFeedbackLabel(ShiftStep step) {

// Inactive steps show "-" instead of their stored feedback.
return (step.isActive()) ? step.getLocation() : "-";
}

/**
 * Sets the step's feedback location.
 */
public ShiftStep setFeedback(ShiftStep step, Object datum) {

// Anything other than null or a Location is ignored and yields null.
if (datum == null || datum instanceof Location) {

 Location location = (Location) datum;

 // Compares by identity; an equal but distinct Location still counts as a change.
 if (step.getLocation() != location) {

   step.setLocation(location);
   return step;
 }
}

// Null tells the caller nothing changed.
return null;
}

@Override
public Object getAggregate(Object row, Object datum) {

	return this.setFeedback((ShiftStep) row, datum);
}

@Override
public Object getValue(Object row) {
	return getFeedbackLabel((ShiftStep) row);
}
}
