/*
 * Lets EdtRouteListener.onBlocked run onNotice later on the event dispatch thread, with the signal
 * it captured.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Signal;

class NoticeTask implements Runnable {
  final Signal event;
  final EdtRouteListener owner;

  NoticeTask(EdtRouteListener dispatcher, Signal inEvent) {
    owner = dispatcher;
    event = inEvent;
  }

  public void run() {
    owner.onNotice(event);
  }
}
