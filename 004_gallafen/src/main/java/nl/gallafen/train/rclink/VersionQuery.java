/*
 * Extends the station handler with S88 feedback setup, a device text built from the version reply,
 * and growth of the S88 setting when more feedback modules are needed. maxIndex keeps the largest
 * module count set so far, and prepareFeedback compares new counts against it.
 */
package nl.gallafen.train.rclink;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.Hex;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.intellibox.AbstractStation;
import nl.gallafen.train.model.Layout;
import nl.gallafen.app.Version;

/**
 * Station handler used by the {@link TamsConnection}.
 */
public final class VersionQuery extends AbstractStation
{
  public VersionQuery(Layout layout, ConnectionListener listener,
      Connection conn, int eventInterval, boolean extended)
  {
    super(layout, listener, conn, eventInterval, extended ? 20 : 8, false, extended);
  }

  @Override
  protected void initLocoConfig() throws IOException
  {
    setS88Config(3, 1);
    super.initLocoConfig();
  }

  private Version version;  

  @Override
  protected void process(List items)
  {
    // The first reply item is labelled Version and decoded only when it has at least two bytes.
    // The second item is labelled Serial. Any further items are appended as hex without a label,
    // and all items are separated by commas.
    String[] labels = { "Version", "Serial" };
    StringBuilder text = new StringBuilder();

    int item = 0;
    Iterator it = items.iterator();
    while (it.hasNext())
      {
        byte[] bytes = (byte[]) it.next();
        int len = bytes.length;
        if (item > 0)
          text.append(", ");

        if (item < labels.length)
          {
            text.append(labels[item]);
            text.append('=');
          }

        if (item == 0 && len >= 2)
          {
            version = decodeValue(bytes, 0, len);
            version.appendTo(text, false);
          }
        else
          Hex.appendHexRange(text, bytes, 0, len);
        item++;
      }

    publishDeviceText(text.toString());
  }

  /**
   * volatile, so a value stored by sendTurnout is visible to other threads calling
   * shutdownLocQueue.
   */
  private volatile int maxIndex;

  public final int shutdownLocQueue() { return maxIndex; }

  public void sendTurnout(int val)
  {
    maxIndex = val;
  }
  
  @Override
  protected void prepareFeedback(int max) throws IOException
  {
    int present = shutdownLocQueue();
    // The setting only grows. With 4 stored, a max of 6 calls setS88Config(0, 12) and stores 6,
    // while a later max of 5 changes nothing.
    if (max > present)
      {
        setS88Config(0, 2 * max);
        sendTurnout(max);
      }
  }
}
