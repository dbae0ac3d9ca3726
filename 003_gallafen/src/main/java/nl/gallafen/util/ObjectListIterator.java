/*
 * Walks an ObjectList by index and reads its size on each hasNext, so elements added during
 * iteration are visited. remove steps the cursor back and deletes the element next just returned.
 */
package nl.gallafen.util;

import java.util.Iterator;

class ObjectListIterator implements Iterator
{
   final ObjectList owner;
   private int      cursor;

   ObjectListIterator(final ObjectList owner)
   {
      this.owner= owner;
      this.cursor= 0;
   }

   @Override
   public boolean hasNext()
   {
      return cursor < owner.size();
   }

   @Override
   public Object next()
   {
      return owner.get(cursor++);
   }

   @Override
   public void remove()
   {
      // A cursor of 0 means next has not returned anything yet, so there is nothing to remove.
      if (cursor <= 0) throw new IllegalStateException("Remove in iterator");
      owner.removeAt(--cursor);
   }
}

// EOF
