/*
 * RouteQueue callback whose run re-evaluates the controller's planning stage through
 * updateControlStage.
 */
package nl.gallafen.train.route;

class ContinueTask implements Runnable {
    final RouteController controller;

    ContinueTask(RouteController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.updateControlStage();
    }

}
