package nl.gallafen.train.swing.editor3;

/**
 * Told by a presenter when its grid size changes and when the user asks for the next presenter.
 */
public interface PresenterListener
{
    void onGridChanged(Presenter source, int columnCount, int rowCount);

    void onSelectNext(Presenter source);
}
