/*
 * Tree node that holds child chains and link elements in two ConnectionSets, each with a lazily
 * built ImmutableList snapshot. Every mutator is synchronized and sets the matching cache to null
 * when the content changes, and the getters rebuild it on the next read, so readers receive a
 * stable copy. Adding a member sets its chain to this node, and removing one sets it to null. The
 * parent reference is volatile and is read without the lock.
 */
package nl.gallafen.train.control4;

import java.util.Collections;
import java.util.Comparator;

import nl.gallafen.train.model.ChainLink;
import nl.gallafen.train.model.LinkedChain;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class HierarchyNode implements LinkedChain {

   private final ConnectionSet children;
   private final ConnectionSet elements;
   private volatile LinkedChain parent;
   private ImmutableList childrenCache;
   private ImmutableList elementsCache;

   public HierarchyNode() {
      this.children = ConnectionSet.create();
      // Caches start as empty lists, not null, so the getters of a fresh node build nothing.
      this.childrenCache = ImmutableList.empty();
      this.elements = ConnectionSet.create();
      this.elementsCache = ImmutableList.empty();
   }

   @Override
   public final LinkedChain getChain() {
      return parent;
   }

   @Override
   public final void setChain(final LinkedChain chain) {
      this.parent = chain;
   }

   @Override
   public synchronized void clear() {
      children.clear();
      childrenCache = ImmutableList.empty();
      elements.clear();
      elementsCache = ImmutableList.empty();
   }

   @Override
   public synchronized void attachAfter(final LinkedChain child) {
      // Only a real insertion sets the child's parent and drops the cache. A duplicate add changes
      // nothing.
      if (children.add(child)) {
         child.setChain(this);
         childrenCache = null;
      }
   }

   @Override
   public synchronized void attachBefore(final LinkedChain child) {
      // Removes the child and resets its chain to null, but only if the child was present.
      if (children.remove(child)) {
         child.setChain(null);
         childrenCache = null;
      }
   }

   @Override
   public synchronized void addLink(final ChainLink element) {
      if (elements.add(element)) {
         element.setChain(this);
         elementsCache = null;
      }
   }

   @Override
   public synchronized void removeLink(final ChainLink element) {
      if (elements.remove(element)) {
         element.setChain(null);
         elementsCache = null;
      }
   }

   @Override
   public synchronized void sort(final Comparator comparator) {
      // Children are sorted recursively first, by iterating the snapshot from getLinks. Only the
      // elements' cache is dropped, because the child order itself does not change.
      for (LinkedChain child : (Iterable<LinkedChain>) getLinks()) {
         child.sort(comparator);
      }
      Collections.sort(elements, comparator);
      elementsCache = null;
   }

   @Override
   public final synchronized ImmutableList getLinks() {
      if (childrenCache == null) {
         childrenCache = ImmutableList.copyOfCollection(children);
      }
      return childrenCache;
   }

   @Override
   public final synchronized ImmutableList getSortedLinks() {
      if (elementsCache == null) {
         elementsCache = ImmutableList.copyOfCollection(elements);
      }
      return elementsCache;
   }

}
