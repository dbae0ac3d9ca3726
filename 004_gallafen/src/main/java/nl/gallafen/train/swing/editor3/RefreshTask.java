/*
 * Runnable that refreshes the owner of the listener's panel each time it runs.
 */
package nl.gallafen.train.swing.editor3;

class RefreshTask implements Runnable {
    final ItemDetailListener listener;

    RefreshTask(final ItemDetailListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.panel.owner.refresh();
    }
}
