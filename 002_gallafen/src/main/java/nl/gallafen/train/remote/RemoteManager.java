/*
 * Keeps the set of running remote controls in line with the configured remote types, and tells
 * RemoteListeners after each change. updateFromSettings turns the wlan-maus flag into a type list.
 * setRemotes compares that list with the running remotes under the object lock, then stops and
 * starts remotes outside the lock and fires remotesChanged. The remotes list is replaced as a
 * whole rather than edited, so the list getRemotes hands out is not touched by later changes.
 */
package nl.gallafen.train.remote;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.control.decoder.Z21Remote;
import nl.gallafen.train.events.RemoteListener;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Beheert een lijst van verschillende soorten afstandsbedieningen.
 */
public final class RemoteManager
{

   /**
    * Indien voor deze optie true wordt opgegeven wordt
    * de Z21 wlan muis in gebruik genomen. Als de opgegeven
    * parameter false is wordt geprobeerd de Z21 wlan muis uit te schakelen.
    */
   public final static String WLAN_MOUSE_SETTING = "wlan-maus";

   private final static Logger LOG =
      Logger.getLogger(RemoteManager.class.getName());

   /**
    * Prefix for every message that reportError passes to host.report.
    */
   private final static String REMOTE_CONTROL_TAG =
      Messages.get("remote.control");

   /**
    * Verwijzing naar het controle paneel.
    */
   private final TrainService host;

   /**
    * De remote controls die moeten zijn opgestart.
    * Mag niet worden gewijzigd buiten synchronized(this).
    */
   private ImmutableList<Remote> remotes;

   /**
    * Lijst met geinteresseerde listeners.
    */
   private final ListenerList<RemoteListener> remotes_dispatcher;

   /**
    * Maakt een beheerder voor het gegeven controle paneel.
    */
   public RemoteManager(final TrainService hr)
   {
      this.host = hr;
      remotes = ImmutableList.empty();
      this.remotes_dispatcher = ListenerList.create();
   }

   /**
    * Opvragen de referentie.
    */
   public TrainService getHost()
   {
      return host;
   }

   private Remote createRemote(final RemoteType type)
   {
      Remote remote;

      // Only Z21 has an implementation, built with the host's sound route; any other type yields
      // null.
      switch (type)
      {
         case Z21:
            remote = new Z21Remote(host.getSoundRoute());
            break;

         default:
            remote = null;
            break;

      }
      return remote;
   }

   /**
    * Stoppen indien nodig de actieve remotes.
    */
   public void flushRemotes()
   {
      final ImmutableList<Remote> old;
      // The list is swapped under the lock, but the remotes are stopped outside it, so slow stop
      // I/O does not block getRemotes or setRemotes.
      synchronized (this)
      {
         old = remotes;
         remotes = ImmutableList.empty();
      }
      for (final Remote r : old)
      {
         stopRemote(r);
      }
      // Listeners are notified even when no remote was running.
      notifyRemotesChanged();
   }

   public synchronized ImmutableList<Remote> getRemotes()
   {
      return remotes;
   }

   public void updateFromSettings(ConfigElement settings)
   {
      ImmutableList<RemoteType> types = ImmutableList.empty();
      // A missing setting counts as false and gives an empty list, which makes setRemotes stop
      // every running remote.
      if (settings.getBoolean(WLAN_MOUSE_SETTING, false))
      {
         types = types.append(RemoteType.Z21);
      }
      setRemotes(types);
   }

   public void setRemotes(final ImmutableList<RemoteType> types)
   {
      final ConnectionSet<Remote> toStart;
      final ConnectionSet<Remote> toStop;

      toStart = ConnectionSet.create();
      synchronized (this)
      {
         final ImmutableList<Remote> current;
         ConnectionSet<Remote> next;
         ImmutableList<RemoteType> currentTypes;

         current = remotes;
         // Starts out holding all running remotes; each type that is still wanted takes its remote
         // back out, and whatever is left gets stopped. Example: running [Z21] with types [] stops
         // Z21, while types [Z21] keeps the same instance and starts nothing.
         toStop = ConnectionSet.copyOf(current);
         currentTypes = current.map(Remote::getType);
         next = ConnectionSet.create();
         for (RemoteType type : types)
         {
            final int index;

            // Types are matched by position: the index into currentTypes is also the index into
            // current.
            index = currentTypes.indexOf(type);

            if (index < 0)
            {
               final Remote cr;

               cr = createRemote(type);
               toStart.add(cr);
               next.add(cr);
            }
            else
            {
               final Remote cr;

               cr = current.get(index);
               toStop.remove(cr);
               next.add(cr);
            }
         }
         remotes = ImmutableList.copyOfCollection(next);
      }
      // Old remotes are stopped before new ones start.
      for (final Remote remote : toStop)
      {
         stopRemote(remote);
      }
      for (final Remote remote : toStart)
      {
         startRemote(remote);
      }

      notifyRemotesChanged();
   }

   public void dispose()
   {
      flushRemotes();
      // Cleared after flushRemotes, so the current listeners still receive the final
      // remotesChanged.
      remotes_dispatcher.clear();
   }

   private void startRemote(final Remote r)
   {
      try
      {
         r.start();
      }
      catch (Exception e)
      {
         // A remote that fails to start is stopped again. A failure of that stop is only logged,
         // and the start error is what reaches the host.
         try
         {
            r.stop();
         }
         catch (IOException e1)
         {
            LOG.warning(e1.getMessage());
         }
         reportError(e);
      }
   }

   private void stopRemote(final Remote r)
   {
      try
      {
         r.stop();
      }
      catch (IOException e)
      {
         reportError(e);
      }
   }

   private void reportError(final Exception e)
   {
      host.report(REMOTE_CONTROL_TAG + " : " + e.getMessage());
   }

   final void notifyRemotesChanged()
   {
      remotes_dispatcher.fire(l -> l.remotesChanged(this));
   }

   public void addListener(final RemoteListener l)
   {
      remotes_dispatcher.add(l);
   }

   public void removeListener(final RemoteListener l)
   {
      remotes_dispatcher.remove(l);
   }
}
