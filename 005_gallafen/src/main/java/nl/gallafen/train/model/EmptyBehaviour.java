package nl.gallafen.train.model;

/**
 * Behaviour of a component that has none: no type, no route, never active, and its sessions do
 * nothing and accept no scope.
 */
final class EmptyBehaviour implements Behaviour {

    EmptyBehaviour(){
    }

    @Override
    public ComponentType getType(){
        return ComponentType.NONE;
    }

    @Override
    public Route getRoute(){
        return null;
    }

    @Override
    public boolean isActive(){
        return false;
    }

    @Override
    public Session2 createSession(SessionListener listener){
        return new Session2(){
            @Override
            public void start(){
            }

            @Override
            public void stop(){
            }

            @Override
            public boolean accepts(ScopeChain scopeChain){
                return false;
            }
        };
    }
}
