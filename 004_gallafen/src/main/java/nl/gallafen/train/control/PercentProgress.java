/*
 * Turns a draining queue into percent done. Example: total 8 with 2 active gives 100 - 200/8 = 75.
 * An empty queue reports -1.
 */
package nl.gallafen.train.control;

class PercentProgress implements QueueCallback {

    final int total;
    final DecoderController controller;

    PercentProgress(DecoderController controller, int total) {
        this.controller = controller;
        this.total = total;
    }

    @Override
    public void onSize(int active) {
        controller.publishProgressValue(100 - (100 * active) / total);
    }

    @Override
    public void onEmpty() {
        controller.publishProgressValue(-1);
    }
}
