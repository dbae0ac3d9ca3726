/*
 * Builds an immutable, linked chain of item scopes that grows by push. find walks from the newest
 * scope toward ROOT and returns the first held item of the requested type.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ValueHolder;

public final class ScopeChain {

    public static final ScopeChain ROOT=new ScopeChain();

    public static final ScopeChain of(Item item){
        return ROOT.push(item);
    }

    private final ValueHolder holder;

    private final ScopeChain parent;

    /**
     * The root's parent is itself. find stops here through the null holder check, not through the
     * parent link.
     */
    private ScopeChain(){ // Root scope chain
        this.holder=null;
        this.parent=this;
    }

    private ScopeChain(Item item, ScopeChain parent){
        assert item!=null&&parent!=null: "Inputs should not be null";
        // Only the item's ValueHolder is kept, so find sees whatever the holder contains at lookup
        // time, not necessarily the pushed item.
        this.holder=item.getEntries();
        this.parent=parent;
    }

    public Item find(Class<? extends Item> type){
        if(this.holder==null){
            return null;
        }
        Item item=(Item)this.holder.get();
        if(item!=null&&type.isInstance(item)){
            return type.cast(item);
        }
        return this.parent.find(type);
    }

    public ScopeChain push(Item item){
        // Pushing null returns this chain unchanged, so callers need no null check.
        if(item==null){
            return this;
        }
        return new ScopeChain(item, this);
    }
}
