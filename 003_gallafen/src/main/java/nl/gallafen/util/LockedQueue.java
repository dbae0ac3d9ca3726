/*
 * Provides an unbounded blocking queue by guarding an ArrayQueue with one ReentrantLock. Every
 * operation runs under that lock. Additions signal the notEmpty condition, and take and the timed
 * poll wait on it while the queue is empty. Adding never blocks, so put and the timed offer simply
 * append. Interrupts and other failures in the waiting methods reach the caller unwrapped through
 * rethrow.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class LockedQueue implements BlockingQueue
{
   /**
    * The single lock guarding every access to queue.
    */
   private final ReentrantLock lock= new ReentrantLock();
   /**
    * take and the timed poll wait on this; each addition signals it.
    */
   private final Condition notEmpty= lock.newCondition();
   /**
    * Read and changed only while lock is held.
    */
   private final ArrayQueue   queue;

   public LockedQueue()
   {
      this(ArrayQueue.create());
   }

   private LockedQueue(final ArrayQueue queue)
   {
      this.queue= queue;
   }

   /**
    * @see java.util.concurrent.BlockingQueue#remainingCapacity()
    */
   @Override
   public int remainingCapacity()
   {
      // The queue has no bound, so capacity never makes an offer fail.
      return Integer.MAX_VALUE;
   }

   /**
    * @see java.util.concurrent.BlockingQueue#isEmpty()
    */
   @Override
   public boolean isEmpty()
   {
      lock.lock();
      try
      {
         // The answer may be stale as soon as the lock is released.
         return queue.isEmpty();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#size()
    */
   @Override
   public int size()
   {
      lock.lock();
      try
      {
         return queue.size();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#clear()
    */
   @Override
   public void clear()
   {
      lock.lock();
      try
      {
         queue.clear();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object, long, java.util.concurrent.TimeUnit)
    */
   @Override
   public boolean offer(Object e, long timeout, TimeUnit unit)
   {
      try
      {
         // An interrupt while acquiring the lock surfaces as InterruptedException. The timeout is
         // not used because appending never waits.
         lock.lockInterruptibly();
         try
         {
            queue.enqueue(e);
            // One element was added, so waking one waiting consumer is enough.
            notEmpty.signal();
         }
         finally
         {
            lock.unlock();
         }
         return true;
      }
      catch(final Throwable t)
      {
         // rethrow throws t itself, so InterruptedException or a runtime error reaches the caller
         // as is.
         throw rethrow(t);
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object)
    */
   @Override
   public boolean offer(Object e)
   {
      lock.lock();
      try
      {
         queue.enqueue(e);
         notEmpty.signal();
      }
      finally
      {
         lock.unlock();
      }
      return true;
   }

   /**
    * @see java.util.concurrent.BlockingQueue#put(java.lang.Object)
    */
   @Override
   public void put(Object e)
   {
      // Never blocks, because the queue is unbounded.
      offer(e);
   }

   /**
    * @see java.util.concurrent.BlockingQueue#add(java.lang.Object)
    */
   @Override
   public boolean add(Object e)
   {
      return offer(e);
   }

   /**
    * @see java.util.concurrent.BlockingQueue#take()
    */
   @Override
   public Object take()
   {
      try
      {
         lock.lockInterruptibly();
         try
         {
            // The loop re-checks after every wake-up, which covers spurious wake-ups and another
            // consumer taking the element first.
            while (queue.isEmpty())
               notEmpty.await();

            return queue.dequeue();
         }
         finally
         {
            lock.unlock();
         }
      }
      catch(final Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#element()
    */
   @Override
   public Object element()
   {
      lock.lock();
      try
      {
         return queue.element();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#remove()
    */
   @Override
   public Object remove()
   {
      lock.lock();
      try
      {
         return queue.remove();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#peek()
    */
   @Override
   public Object peek()
   {
      lock.lock();
      try
      {
         return queue.peek();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#poll()
    */
   @Override
   public Object poll()
   {
      lock.lock();
      try
      {
         return queue.poll();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#poll(long, java.util.concurrent.TimeUnit)
    */
   @Override
   public Object poll(long timeout, TimeUnit unit)
   {
      try
      {
         // The remaining wait budget. awaitNanos returns the time left, so each pass waits only
         // for the rest. For example, with 100 ms, a wake-up after 30 ms on a still-empty queue
         // waits about 70 ms more.
         long nanos = unit.toNanos(timeout);

         lock.lockInterruptibly();
         try
         {
            while (queue.isEmpty())
            {
               // A zero or negative timeout returns null at once when the queue is empty.
               if (nanos <= 0)
                  return null;

               nanos= notEmpty.awaitNanos(nanos);
            }

            return queue.dequeue();
         }
         finally
         {
            lock.unlock();
         }
      }
      catch(final Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#iterator()
    */
   @Override
   public Iterator iterator()
   {
      lock.lock();
      try
      {
         // The iterator walks a copy taken under the lock, so it needs no locking and does not see
         // later changes.
         return queue.snapshot().iterator();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#toArray()
    */
   @Override
   public Object[] toArray()
   {
      lock.lock();
      try
      {
         return queue.toArray();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#toArray(T[])
    */
   @Override
   public Object[] toArray(Object[] a)
   {
      lock.lock();
      try
      {
         return queue.toArray(a);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#contains(java.lang.Object)
    */
   @Override
   public boolean contains(Object o)
   {
      lock.lock();
      try
      {
         return queue.contains(o);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#containsAll(java.util.Collection)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public boolean containsAll(Collection c)
   {
      lock.lock();
      try
      {
         return queue.containsAll(c);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#addAll(java.util.Collection)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public boolean addAll(Collection c)
   {
      // An empty collection returns false without taking the lock.
      if (c.isEmpty())
         return false;

      lock.lock();
      try
      {
         // All waiters are signalled when several elements were added.
         if (queue.addAll(c))
            notEmpty.signalAll();
      }
      finally
      {
         lock.unlock();
      }
      return true;
   }

   /**
    * @see java.util.concurrent.BlockingQueue#remove(java.lang.Object)
    */
   @Override
   public boolean remove(Object o)
   {
      lock.lock();
      try
      {
         return queue.remove(o);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#removeAll(java.util.Collection)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public boolean removeAll(Collection c)
   {
      lock.lock();
      try
      {
         return queue.removeAll(c);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#retainAll(java.util.Collection)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public boolean retainAll(Collection c)
   {
      lock.lock();
      try
      {
         return queue.retainAll(c);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public int drainTo(Collection c)
   {
      lock.lock();
      try
      {
         // All elements move in one locked step. No signal is needed because this only removes.
         return queue.drainTo(c);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection, int)
    */
   @SuppressWarnings("rawtypes")
   @Override
   public int drainTo(Collection c, int maxElements)
   {
      lock.lock();
      try
      {
         // Moves at most maxElements elements, under the same single lock.
         return queue.drainUpTo(c, maxElements);
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * T is inferred as an unchecked type at each call site, and the erased cast lets x be thrown
    * unchanged without the checked-exception declaration the compiler would otherwise demand. The
    * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees that
    * path end.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
   {
      throw (T) x;
   }
}
