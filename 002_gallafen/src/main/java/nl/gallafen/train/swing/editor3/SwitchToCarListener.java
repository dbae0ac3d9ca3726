/*
 * Forwards the train presenter's events to the tab owner: grid changes pass straight through, and
 * a next request moves on from the car tab's position, not from the sender's.
 */
package nl.gallafen.train.swing.editor3;

class SwitchToCarListener implements PresenterListener
{
    final CarEditorView carTab;
    final TrainCarTabs owner;

    SwitchToCarListener(TrainCarTabs owner, CarEditorView carTab)
    {
        this.owner = owner;
        this.carTab = carTab;
    }

    @Override
    public void onGridChanged(Presenter source, int columnCount, int rowCount)
    {
        owner.onGridChanged(columnCount, rowCount);
    }

    @Override
    public void onSelectNext(Presenter source)
    {
        owner.selectNext(carTab);
    }

}
