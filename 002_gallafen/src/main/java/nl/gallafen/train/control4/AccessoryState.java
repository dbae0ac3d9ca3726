/*
 * Holds the state of one accessory block: a colour with a bit mask of lit colours, a Block aspect,
 * and three immutable occupant lists for red, green and none. Mutators return true only when
 * something changed, so callers can decide whether to notify. Lists are replaced by new
 * ImmutableList instances and never changed in place. Occupants added under BOTH go into both the
 * red and green lists, and enumeration and description walk the three lists in turn.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;

final class AccessoryState implements Cell
{
   private ImmutableList redSet;
   private ImmutableList greenSet;
   private AccessoryColor color;
   /**
    * Bit set of AccessoryColor codes: hasColor tests it, setColorFlag adds or clears bits, and
    * setColor resets it to zero.
    */
   private int mask;
   private ImmutableList noneSet;
   
   private Block aspect;
   
   /**
    * Starts with empty lists, colour NONE and aspect NONE; mask keeps its default of zero, so
    * hasColor is false for every colour.
    */
   public AccessoryState()
   {
      this.redSet=ImmutableList.empty();
      this.greenSet=ImmutableList.empty();
      this.noneSet=ImmutableList.empty();
      this.color=AccessoryColor.NONE;
      this.aspect=Block.NONE;
   }
   
   @Override
   public boolean isSet()
   {
      // Occupant lists play no part here; only an active colour or a set aspect counts.
      return(color.isActive() || aspect.isSet());
   }
   
   public Block getAspect()
   {
      return(aspect);
   }
   
   public boolean setAspect(Block s)
   {
      // Returns false without assigning when the aspect is equal, so callers skip the change
      // notification.
      if(aspect.equals(s))
         return(false);
      aspect=s;
      return(true);
   }
   
   public AccessoryColor getColor()
   {
      return(color);
   }
   
   public boolean hasColor(AccessoryColor c)
   {
      // True when any bit of c's code is in the mask; with a zero mask every colour reads false.
      return((mask&c.getCode())!=0);
   }
   
   public boolean setColorFlag(AccessoryColor clr, boolean value)
   {
      // Only the same colour with the same flag state counts as no change; a different colour with
      // a matching flag still goes on and returns true.
      if(color==clr && hasColor(clr)==value)
         return(false);
      // If clr is red or green and its complement is already set, the state becomes BOTH when value
      // is true and the complement when value is false, and the mask is replaced rather than
      // OR-ed.
      if(clr.isLit() && hasColor(clr.opposite()))
      {
         final AccessoryColor state=value ? AccessoryColor.BOTH : clr.opposite();
         color=state;
         mask=state.getCode();
      }
      else
      {
         // Outside the complement case the colour becomes clr even when value is false, and only
         // clr's own bits are added or removed.
         color=clr;
         if(value)
            mask|=clr.getCode();
         else
            mask&=~clr.getCode();
      }
      return(true);
   }
   
   public boolean setColor(AccessoryColor clr)
   {
      if(color==clr)
         return(false);
      color=clr;
      // Clears the whole mask, so after a replace hasColor reports false until setColorFlag sets
      // bits again.
      mask=0;
      return(true);
   }
   
   public boolean isClear()
   {
      // The none list is not consulted, so a block that holds only NONE occupants still counts as
      // clear.
      return(redSet.isEmpty() && greenSet.isEmpty());
   }
   
   public ImmutableList getRedSet()
   {
      return(redSet);
   }
   
   public ImmutableList getGreenSet()
   {
      return(greenSet);
   }
   
   public ImmutableList getNoneSet()
   {
      return(noneSet);
   }
   
   public ImmutableList getSetFor(AccessoryColor c)
   {
      final ImmutableList result;
      switch(c)
      {
         case NONE:
            result=noneSet;
            break;
         case GREEN:
            result=greenSet;
            break;
         case RED:
            result=redSet;
            break;
         default:
            // For BOTH and any other colour, this returns the red list unless it is empty, and
            // otherwise the green list.
            result=(!redSet.isEmpty() ? redSet : greenSet);
            break;
      }
      return(result);
   }
   
   public boolean addOccupant(TrackElement ti, AccessoryColor c)
   {
      boolean modified=false;
      switch(c)
      {
         case NONE:
            if(!noneSet.contains(ti))
            {
               noneSet=noneSet.append(ti);
               modified=true;
            }
            break;
         case GREEN:
            if(!greenSet.contains(ti))
            {
               greenSet=greenSet.append(ti);
               modified=true;
            }
            break;
         case RED:
            if(!redSet.contains(ti))
            {
               redSet=redSet.append(ti);
               modified=true;
            }
            break;
         case BOTH:
         {
            // When red and green hold the same elements, one appended list is stored in both
            // fields so they stay equal; otherwise each list is appended only where ti is missing.
            if(redSet.sameElements(greenSet))
            {
               final ImmutableList rs=redSet;
               if(!rs.contains(ti))
               {
                  modified=true;
                  final ImmutableList newSet=rs.append(ti);
                  redSet=newSet;
                  greenSet=newSet;
               }
            }
            else
            {
               if(!redSet.contains(ti))
               {
                  modified=true;
                  redSet=redSet.append(ti);
               }
               if(!greenSet.contains(ti))
               {
                  modified=true;
                  greenSet=greenSet.append(ti);
               }
            }
            break;
         }
         default:
            break;
      }
      return(modified);
   }
   
   public boolean removeOccupant(TrackElement ti, AccessoryColor c)
   {
      boolean modified=false;
      switch(c)
      {
         case NONE:
         {
            // minus is compared by reference: an unchanged list must come back as the same
            // instance for no change to be reported.
            final ImmutableList ts=noneSet.minus(ti);
            if(ts!=noneSet)
            {
               noneSet=ts;
               modified=true;
            }
            break;
         }
         case GREEN:
         {
            final ImmutableList ts=greenSet.minus(ti);
            if(ts!=greenSet)
            {
               greenSet=ts;
               modified=true;
            }
            break;
         }
         case RED:
         {
            final ImmutableList ts=redSet.minus(ti);
            if(ts!=redSet)
            {
               redSet=ts;
               modified=true;
            }
            break;
         }
         case BOTH:
         {
            // Mirrors addOccupant. Equal lists are replaced by one shared result; otherwise each
            // side is shrunk on its own, and modified is true if either list lost ti.
            if(redSet.sameElements(greenSet))
            {
               final ImmutableList rs=redSet;
               final ImmutableList nrs=rs.minus(ti);
               if(nrs!=rs)
               {
                  modified=true;
                  redSet=nrs;
                  greenSet=nrs;
               }
            }
            else
            {
               final ImmutableList nr=redSet.minus(ti);
               final ImmutableList ng=greenSet.minus(ti);
               if(nr!=redSet)
               {
                  modified=true;
                  redSet=nr;
               }
               if(ng!=greenSet)
               {
                  modified=true;
                  greenSet=ng;
               }
            }
            break;
         }
         default:
            break;
      }
      return(modified);
   }
   
   @Override
   public void forEachItem(Consumer callback)
   {
      greenSet.forEach(callback);
      // Skips red when it has the same elements as green, so an occupant added under BOTH reaches
      // the callback once; the order is green, red, then none.
      if(!redSet.sameElements(greenSet))
         redSet.forEach(callback);
      noneSet.forEach(callback);
   }
   
   @Override
   public void describe(StringBuilder sb)
   {
      // Names are joined with ", " across all three lists, red first; an element held in both the
      // red and green lists is written twice.
      boolean first=true;
      for(TrackElement ti : (Iterable<TrackElement>)redSet)
      {
         if(first)
            first=false;
         else
            sb.append(", ");
         final String name=ti.getName();
         sb.append(name);
      }
      for(TrackElement ti: (Iterable<TrackElement>)greenSet)
      {
         if(first)
            first=false;
         else
            sb.append(", ");
         final String name=ti.getName();
         sb.append(name);
      }
      for(TrackElement ti: (Iterable<TrackElement>)noneSet)
      {
         if(first)
            first=false;
         else
            sb.append(", ");
         final String name=ti.getName();
         sb.append(name);
      }
   }
}
