package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.BackgroundTask;

/**
 * Runs the checks of the diagnosis in the background, showing their progress in the dialog; the
 * dialog finishes the run on the Swing thread when the checks are done.
 */
final class AnalysisTask extends BackgroundTask
{
    final DiagnosisDialog owner;

    AnalysisTask(DiagnosisDialog owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    protected Object doInBackground()
    {
        owner.getAnalyzer().runChecksWithProgress((percent, text) -> owner.setProgress(percent, text));
        return null;
    }

    @Override
    protected void done()
    {
        owner.finishAnalysis();
    }
}
