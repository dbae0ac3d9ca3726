package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.BackgroundTask;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ConfigHolder;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.CvEntry;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StepResult;
import nl.gallafen.util.concurrent.Threads;
import nl.gallafen.util.ImmutableList;

class ProgramReadTask extends BackgroundTask
{
  final Track mode;
  final ConfigHolder item;
  final Controller workspace;
  final Identifier selected;
  final ImmutableList<CvEntry> targets;
  final AbstractEditPanel panel;


  /**
   * Creates a new read task instance.
   *
   * @param panel      the panel to update
   * @param mode       the requested method of reading
   * @param item       the item to use for the reads. Not null.
   * @param workspace  the controller to use
   * @param selected   the current item selected for the controller. Not null.
   * @param targets    the targets to read
   */
  ProgramReadTask(AbstractEditPanel panel, Track mode, ConfigHolder item,
      Controller workspace, Identifier selected, ImmutableList<CvEntry> targets)
  {
    this.panel = panel;
    this.mode = mode;
    this.item = item;
    this.workspace = workspace;
    this.selected = selected;
    this.targets = targets;
  }


  protected Boolean sendCommands()
  {
    // True in service mode; the opening request is READ there and WRITE on the main track.
    boolean onTrack = mode.isService();
    int timeout = panel.getReadTimeout(item, onTrack);
    Register request = onTrack ? Register.SERVICE : Register.MAIN;
    // Announces the number of targets before the reads; the closing WRITE_ZERO after the loop ends
    // the sequence.
    item.process(workspace, selected, request, CvAction.writeOf(targets.size()));
    int index = 0;
    boolean okay = true;

    for (CvEntry target : targets)
    {
      int info = target.getIndex();
      Register action = Register.of(mode, info);
      // The command carries the position in the list: 0, 1, 2 and so on.
      CvAction command = CvAction.readOf(index++);
      panel.scheduleProgress(info);
      item.process(workspace, selected, action, command);

      // On the main track numbers 897 to 1024 are sent twice, 150 ms apart.
      if (!onTrack && info >= 897 && info <= 1024)
      {
        // Numbers in this range are sent a second time after a short pause.
        Threads.sleep(150L);
        item.process(workspace, selected, action, command);
      }

      // A cancelled task does not wait; CANCEL counts as failure and ends the loop.
      StepResult result = isCancelled() ? StepResult.CANCEL : panel.awaitResult(timeout, StepResult.TIMEOUT);
      panel.handleStepResult(info, result);

      // Pause between CVs; shorter outside service mode for slow results.
      Threads.sleep(!onTrack && result.isSlow() ? 50L : 100L);

      if (result.isFailure())
      {
        okay = false;
        break;
      }
    }

    // Always sent, also after a failure, to close the sequence.
    item.process(workspace, selected, request, CvAction.WRITE_ZERO);
    return okay;
  }

  @Override
  protected void done()
  {
    panel.onTaskFinished();
  }

  @Override
  protected Object doInBackground()
  {
    return sendCommands();
  }
}
