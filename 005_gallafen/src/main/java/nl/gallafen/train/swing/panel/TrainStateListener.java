package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.swing.listener.TrainAdapter;

/**
 * Listens to events thrown by the {@link Train} to
 * show updated values.
 */
class TrainStateListener
   extends TrainAdapter {

   /** The panel showing the values. */
   private final TrainControlPanel owner;


   TrainStateListener(final TrainControlPanel owner) {
      this.owner = owner;
   }


   @Override
   public void onStopped(
      final Train train) {

      // Stopped differs from paused: the owner handles each separately.
      owner.handleStopped();
   }


   @Override
   public void onPaused(
      final Train train) {

      // Train movement has been paused.
      owner.handlePaused();
   }


   @Override
   public void onStarted(
      final Train train) {

      // Train movement has been continued.
      owner.handleStarted();
   }


   @Override
   public void onProgress(
      final Train train, final int row,
      final float time, final TrainState state) {

      // Forwards the current row, time and state for the panel to show progress.
      owner.handleProgress(row, time, state);
   }
}
