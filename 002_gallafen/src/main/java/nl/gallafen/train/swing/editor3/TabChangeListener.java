/*
 * Forwards a presenter's events to the tab owner: grid changes pass straight through, and a next
 * request moves to the entry after the sending presenter.
 */
package nl.gallafen.train.swing.editor3;

class TabChangeListener implements PresenterListener
{
    final TrainCarTabs owner;

    TabChangeListener(TrainCarTabs owner)
    {
        this.owner = owner;
    }

    @Override
    public void onGridChanged(Presenter source, int columnCount, int rowCount)
    {
        owner.onGridChanged(columnCount, rowCount);
    }

    @Override
    public void onSelectNext(Presenter source)
    {
        owner.selectNext(source);
    }

}
