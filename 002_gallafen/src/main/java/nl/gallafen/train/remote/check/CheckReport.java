package nl.gallafen.train.remote.check;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.event.UpdateListener;

/**
 * The result of a check: a title and the issues found. The listeners hear when the issues change,
 * on the thread that changes them.
 */
public final class CheckReport
{
   private final String title;
   private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
   private volatile ImmutableList<CheckIssue> issues = ImmutableList.empty();

   public CheckReport(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   public ImmutableList<CheckIssue> getIssues()
   {
      return issues;
   }

   public void addListener(UpdateListener listener)
   {
      listeners.add(listener);
   }

   public void removeListener(UpdateListener listener)
   {
      listeners.remove(listener);
   }
}
