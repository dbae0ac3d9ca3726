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

class ProgramWriteTask extends BackgroundTask
{
  final Track mode;
  final ConfigHolder item;
  final Controller workspace;
  final Identifier selected;
  final ImmutableList<CvEntry> targets;
  final AbstractEditPanel panel;


  /**
   * Creates a new write task instance.
   *
   * @param panel      the panel to update
   * @param mode       the requested method of writing
   * @param item       the item to use for the writes. Not null.
   * @param workspace  the controller to use
   * @param selected   the current item selected for the controller. Not null.
   * @param targets    the targets to write
   */
  ProgramWriteTask(AbstractEditPanel panel, Track mode, ConfigHolder item,
      Controller workspace, Identifier selected, ImmutableList<CvEntry> targets)
  {
    this.panel = panel;
    this.mode = mode;
    this.item = item;
    this.workspace = workspace;
    this.selected = selected;
    this.targets = targets;
  }


  protected Boolean sendValues()
  {
    boolean onTrack = mode.isService();
    int timeout = panel.getWriteTimeout(item, onTrack);
    // Without a response, service writes count as TIMEOUT while main track writes are assumed
    // VALID, as the main track may give no answer.
    StepResult defined = onTrack ? StepResult.TIMEOUT : StepResult.VALID;
    Register request = onTrack ? Register.SERVICE : Register.MAIN;
    item.process(workspace, selected, request, CvAction.writeOf(targets.size()));
    boolean okay = true;

    for (CvEntry target : targets)
    {
      // Disabled entries are skipped and get no progress or result.
      if (!target.isEnabled())
      {
        continue;
      }

      int info = target.getIndex();
      Register action = Register.of(mode, info);
      // Unlike reads, the command carries the value to write.
      CvAction command = CvAction.writeOf(target.getValue());
      panel.scheduleProgress(info);
      item.process(workspace, selected, action, command);
      StepResult result = isCancelled() ? StepResult.CANCEL : panel.awaitResult(timeout, defined);
      panel.handleStepResult(info, result);

      // Pause between CVs; shorter outside service mode for slow results.
      Threads.sleep(!onTrack && result.isSlow() ? 50L : 100L);

      if (result.isFailure())
      {
        okay = false;
        break;
      }
    }

    // Always sent, also after a failure or cancel, to close the sequence.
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
    return sendValues();
  }
}
