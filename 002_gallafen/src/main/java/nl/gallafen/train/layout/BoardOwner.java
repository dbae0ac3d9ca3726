/*
 * Board attaches each item it adds to its owner and calls reset on it from clear; the rest serves
 * repaint, listeners and delayed tasks.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.Future;

import nl.gallafen.graphics.Display;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.SpeedClock;

public interface BoardOwner extends Display {

   void reset();

   void onEvent(BoardItem item);

   void repaint();

   SpeedClock getUpdater();

   void addListener(ChangeListener2 listener);

   void removeListener(ChangeListener2 listener);

   Future schedule(Runnable task, int delay);
}
