/*
 * Posted to the event thread by ItemChangeObserver on an active-state change; it refreshes the
 * session table's rows.
 */
package nl.gallafen.train.swing.editor3;

class ItemRefreshTask implements Runnable {
    final ItemChangeObserver observer;

    ItemRefreshTask(ItemChangeObserver observer) {
        this.observer = observer;
    }

    public void run() {
        observer.session.owner.refreshRows();
    }
}
