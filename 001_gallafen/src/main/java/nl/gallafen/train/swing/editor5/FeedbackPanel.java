/*
 * Edits the sensor setup for a feedback-based speed measurement: three feedback combos, labelled
 * 1, C for the centre, and 2, plus two distance spinners. All three combos share one
 * ListSelection, whose items refreshLabels reloads from the layout's feedbacks along with the
 * localized labels. buildState packs the five values into a FeedbackCenter, which getState returns
 * and createSettings passes into a new FeedbackMeasurement for a sample train; setState writes
 * such a state back. updateSpeed copies a rail item's length from the centre feedback into both
 * distance fields.
 */
package nl.gallafen.train.swing.editor5;

import static nl.gallafen.util.Messages.getString;

import java.text.MessageFormat;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.widgets.combo.FeedbackCombo;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.i18n.Localizer;

public final class FeedbackPanel implements LayoutSection {

  private static final float UNIT_SCALE = 1.0F;

  /** The model of the panel. */
  private final Host layoutModel;

  /**
   * Shared item list for all three combos, so they offer the same feedbacks; its items are set
   * only in refreshLabels.
   */
  private final ListSelection feedbackSelection;

  /** The combo for feedback 1. */
  private final FeedbackCombo leftFeedback;

  /** The center selection combo. */
  private final FeedbackCombo centerFeedback;

  /** The combo for feedback 2. */
  private final FeedbackCombo rightFeedback;

  /** First speed measurement field. */
  private final SpinnerField speedFromField;

  /** Second speed measurement field. */
  private final SpinnerField speedToField;

  public FeedbackPanel(MainFrame owner) {
    layoutModel = owner.getTrainState();
    feedbackSelection = new ListSelection();
    FeedbackSetting names = owner.getNameProvider();
    EnumFormatter formatter = owner.getRenderer();
    // The three combos use the same name key and name provider; only the labels set in
    // refreshLabels tell them apart.
    leftFeedback = FeedbackCombo.create("feedback", names);
    centerFeedback = FeedbackCombo.create("feedback", names);
    rightFeedback = FeedbackCombo.create("feedback", names);
    centerFeedback.setListSelection(feedbackSelection);
    leftFeedback.setListSelection(feedbackSelection);
    rightFeedback.setListSelection(feedbackSelection);
    speedFromField = SpinnerField.createNamed("speed.distance", 1F, 1000F, 1F,
            1F, formatter);
    speedToField = SpinnerField.createNamed("speed.distance", 1F, 1000F, 1F, 1F,
            formatter);
  }

  @Override
  public void refreshLabels() {
    // Reloading here lets feedbacks added to the layout since construction appear in all three
    // combos.
    feedbackSelection.setItems(layoutModel.getFeedbacks().getAll());
    leftFeedback.getLabel().setText(getString("feedback") + " 1");
    centerFeedback.getLabel().setText(getString("feedback") + " C");
    rightFeedback.getLabel().setText(getString("feedback") + " 2");
    // Both distance labels use one pattern, filled with C and the outer feedback's number, 1 or 2,
    // so they pair with the labels of feedback 1 and feedback 2.
    MessageFormat format = Localizer.getMessageFormat("speed.distance.fromto");
    speedFromField.getLabel().setText(format.format(new Object[] { "C", 1 }));
    speedToField.getLabel().setText(format.format(new Object[] { "C", 2 }));
  }

  @Override
  public void clearListeners() {
    addChangeListener(null);
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    // Only the centre combo gets the wrapping ChainedChangeListener built with this panel; the
    // outer combos get the listener as given.
    centerFeedback.addChangeListener(new ChainedChangeListener(this, listener));
    leftFeedback.addChangeListener(listener);
    rightFeedback.addChangeListener(listener);
  }

  @Override
  public void populate(LayoutBuilder panel) {
    // Rows are added as label-left, input-right pairs under two titles: first the three sensors,
    // then the two distances.
    panel.addTitle(getString("speed.sensor"));
    panel.addLeft(leftFeedback.getLabel());
    panel.addRight(leftFeedback.getCombo());
    panel.addLeft(centerFeedback.getLabel());
    panel.addRight(centerFeedback.getCombo());
    panel.addLeft(rightFeedback.getLabel());
    panel.addRight(rightFeedback.getCombo());
    panel.addTitle(getString("speed.distance"));
    panel.addLeft(speedFromField.getLabel());
    panel.addRight(speedFromField.getInputComponent());
    panel.addLeft(speedToField.getLabel());
    panel.addRight(speedToField.getInputComponent());
  }

  /**
   * Update the speed after a center feedback change.
   */
  void updateSpeed() {
    // Only a RailItem centre with a positive length fills the fields; a null selection, another
    // kind of location or a length of 0 leaves them unchanged. For example, a length of 120 sets
    // both distances to 120.
    Location sensor = getCenterFeedback();
    if (sensor instanceof RailItem) {
      float length = ((RailItem) sensor).getLength();
      if (length > 0f) {
        speedFromField.setValue(length);
        speedToField.setValue(length);
      }
    }
  }

  /**
   * Get the selected left feedback.
   * 
   */
  public Location getLeftFeedback() {
    // A null selection casts to null, which isComplete treats as not complete.
    return (Location) leftFeedback.getSelected();
  }

  /**
   * Get the selected center feedback.
   * 
   */
  public Location getCenterFeedback() {
    return (Location) centerFeedback.getSelected();
  }

  /**
   * Get the selected right feedback.
   * 
   */
  public Location getRightFeedback() {
    return (Location) rightFeedback.getSelected();
  }

  /**
   * Get the first speed measurement length.
   * 
   */
  public float getSpeedFrom() {
    return speedFromField.getValue();
  }

  /**
   * Get the second speed measurement length.
   * 
   */
  public float getSpeedTo() {
    return speedToField.getValue();
  }

  @Override
  public boolean isComplete() {
    // All three feedbacks must be chosen; the distance fields are not checked.
    return getLeftFeedback() != null && getCenterFeedback() != null
            && getRightFeedback() != null;
  }

  @Override
  public void setEnabled(boolean enabled) {
    leftFeedback.setEnabled(enabled);
    centerFeedback.setEnabled(enabled);
    rightFeedback.setEnabled(enabled);
    speedFromField.setEnabled(enabled);
    speedToField.setEnabled(enabled);
  }

  /**
   * Create a new feedback measurement.
   */
  public FeedbackMeasurement createSettings(Locomotive2 sampleTrain,
          ControlListener callback) {
    // The state is built from the fields at call time, so each measurement gets the values shown
    // when it was created.
    return new FeedbackMeasurement(sampleTrain, buildState(),
            layoutModel.getDocument(), callback);
  }

  @Override
  public PanelLayout getAlignment() {
    return PanelLayout.CENTER;
  }

  @Override
  public FeedbackBase getState() {
    return buildState();
  }

  public FeedbackCenter buildState() {
    // The argument order is centre first, then feedbacks 1 and 2, then the two distances; setState
    // reads them back through getCenter, getFeedbackOne, getFeedbackTwo, getOffsetOne and
    // getOffsetTwo.
    return FeedbackCenter.create(getCenterFeedback(), getLeftFeedback(),
            getRightFeedback(), getSpeedFrom(), getSpeedTo());
  }

  @Override
  public void setState(FeedbackBase state) {
    // Null and any other FeedbackBase kind are ignored, leaving all fields as they were.
    if (state instanceof FeedbackCenter) {
      FeedbackCenter sensors = (FeedbackCenter) state;
      centerFeedback.setSelected(sensors.getCenter());
      leftFeedback.setSelected(sensors.getFeedbackOne());
      rightFeedback.setSelected(sensors.getFeedbackTwo());
      // The offsets are set after the centre, so if selecting the centre triggers updateSpeed, the
      // stored offsets still end up in the fields.
      speedFromField.setValue(sensors.getOffsetOne());
      speedToField.setValue(sensors.getOffsetTwo());
    }
  }

  @Override
  public Measurement createItem(Locomotive2 sampleTrain, ControlListener callback) {
    // Delegates to createSettings, so the returned Measurement is always a FeedbackMeasurement.
    return createSettings(sampleTrain, callback);
  }
}
