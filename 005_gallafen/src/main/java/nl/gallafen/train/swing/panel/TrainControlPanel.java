package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.form.field.FieldListener;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.swing.listener.TrainAdapter;

/**
 * Runs a {@link Train} along a timetable: a run button, the time
 * reached and the {@link TimetablePanel}.
 */
public final class TrainControlPanel extends FormPanel {

   /** Runs the train. */
   private final TrainController controller;

   /** The rows of the timetable. */
   private final TimetablePanel timetable;

   /** Starts and stops the train. */
   private final JToggleButton runButton = new JToggleButton(
      ResourceIcon.create("go", IconSize.NORMAL));

   /** Time of the row reached last. */
   private final JLabel timeLabel = new JLabel();

   /** Follows the events of the running train. */
   private final TrainAdapter trainListener = new TrainStateListener(this);

   /** Follows the fields of the form. */
   private final FieldListener fieldListener = new FinishListener(this);


   /**
    * Creates the panel for the given controller.
    *
    * @param controller the {@link TrainController} that runs the train
    */
   public TrainControlPanel(final TrainController controller) {
      super(new BorderLayout());
      this.controller = controller;
      this.timetable = new TimetablePanel(controller);

      runButton.addActionListener(
         e -> controller.setRunning(runButton.isSelected()));
      controller.addChangeListener(e -> updateControls());
      controller.setListener(this);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
      buttons.add(runButton);
      buttons.add(timeLabel);

      panel.add(buttons, BorderLayout.NORTH);
      panel.add(timetable, BorderLayout.CENTER);

      updateControls();
   }


   public TimetablePanel getTimetable() {
      return timetable;
   }




   /**
    * Shows whether the train is running.
    */
   void updateControls() {
      runButton.setSelected(controller.isRunning());
   }


   void handleStopped() {
      updateControls();
   }


   void handlePaused() {
      updateControls();
   }


   void handleStarted() {
      updateControls();
   }


   /**
    * Shows the row the train reached and the time it reached it.
    */
   void handleProgress(final int row, final float time,
      final TrainState state) {

      timetable.showRow(row);
      timeLabel.setText(TimetablePanel.TIME_FORMAT.format(time) + " s");
   }
}
