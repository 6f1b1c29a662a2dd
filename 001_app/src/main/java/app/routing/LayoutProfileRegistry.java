/*
 * Keeps one shared map from profile names to RouterProfile objects, each built by register from a
 * map of handler objects keyed by class. register copies sixteen class keys into profile fields
 * and rejects the map unless its Gc and VO entries are non-null. getHandler reads one field back
 * by class, and applyProfile installs a named profile into a RouterContext. The default profile
 * made in the constructor is not put into the map, so name lookups and the name set do not include
 * it.
 */
package app.routing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages named routing profiles and their strategy assignments.
 */
public final class LayoutProfileRegistry {

    /** The registry the routing contexts use. */
    public static final LayoutProfileRegistry INSTANCE = new LayoutProfileRegistry();

    /**
     * Holds its own DefaultBendHandler and DefaultPathCalculator instances and is reached through
     * getDefaultProfile rather than by name.
     */
    private final RouterProfile defaultProfile;
    /**
     * Raw map from name to RouterProfile; registering an existing name replaces the earlier
     * profile.
     */
    Map profiles;
    /**
     * Read-only view of the map's keys, made once, so it follows later register and unregister
     * calls while callers cannot remove names through it.
     */
    Set profileNames;

    private LayoutProfileRegistry() {
        defaultProfile = new RouterProfile("DEFAULT");
        defaultProfile.bendHandler = new DefaultBendHandler();
        defaultProfile.pathCalculator = new DefaultPathCalculator();
        profiles = new HashMap();
        profileNames = Collections.unmodifiableSet(profiles.keySet());
    }

    /**
     * Builds new instances on each call; its two keys are the two that register insists on, so
     * this map can be passed to register as it is.
     */
    public Map createDefaultHandlers() {
        Map handlers = new HashMap();
        handlers.put(VO.class, new DefaultBendHandler());
        handlers.put(Gc.class, new DefaultPathCalculator());
        return handlers;
    }

    /**
     * Entries absent from the map leave their field null, and a value of the wrong type fails with
     * ClassCastException at its cast. Both null checks run before the put, so a rejected map
     * leaves the registry unchanged.
     */
    public void register(String name, Map handlers) {
        RouterProfile profile = new RouterProfile(name);
        profile.portProvider = (RK) handlers.get(RK.class);
        profile.nodeMargins = (GE) handlers.get(GE.class);
        profile.obstacleMap = (z1) handlers.get(z1.class);
        profile.searchGrid = (Vy) handlers.get(Vy.class);
        profile.connectorPolicy = (hK) handlers.get(hK.class);
        profile.pathCalculator = (Gc) handlers.get(Gc.class);
        profile.edgeCostModel = (zy) handlers.get(zy.class);
        profile.labelPlacer = (Ib) handlers.get(Ib.class);
        profile.routingStrategy = (nT) handlers.get(nT.class);
        profile.turnPenalty = (nH) handlers.get(nH.class);
        profile.bendHandler = (VO) handlers.get(VO.class);
        profile.crossingCounter = (Ik) handlers.get(Ik.class);
        profile.endpointPolicy = (IT) handlers.get(IT.class);
        profile.shapeOracle = (ZV) handlers.get(ZV.class);
        profile.routeRepairer = (VR) handlers.get(VR.class);
        profile.pathSmoother = (GG) handlers.get(GG.class);
        if (profile.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }
        if (profile.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }
        profiles.put(name, profile);
    }

    /**
     * Returns null for an unknown name, for a role outside the sixteen classes, or for a role left
     * empty at registration. Roles match by Class identity, so a subclass or supertype of a role
     * class finds nothing.
     */
    public Object getHandler(String name, Class role) {
        RouterProfile profile = (RouterProfile) profiles.get(name);
        if (profile == null) {
            return null;
        }
        if (role == RK.class) {
            return profile.portProvider;
        }
        if (role == GE.class) {
            return profile.nodeMargins;
        }
        if (role == z1.class) {
            return profile.obstacleMap;
        }
        if (role == Vy.class) {
            return profile.searchGrid;
        }
        if (role == hK.class) {
            return profile.connectorPolicy;
        }
        if (role == Gc.class) {
            return profile.pathCalculator;
        }
        if (role == zy.class) {
            return profile.edgeCostModel;
        }
        if (role == Ib.class) {
            return profile.labelPlacer;
        }
        if (role == nT.class) {
            return profile.routingStrategy;
        }
        if (role == nH.class) {
            return profile.turnPenalty;
        }
        if (role == VO.class) {
            return profile.bendHandler;
        }
        if (role == Ik.class) {
            return profile.crossingCounter;
        }
        if (role == IT.class) {
            return profile.endpointPolicy;
        }
        if (role == ZV.class) {
            return profile.shapeOracle;
        }
        if (role == VR.class) {
            return profile.routeRepairer;
        }
        if (role == GG.class) {
            return profile.pathSmoother;
        }
        return null;
    }

    RouterProfile getDefaultProfile() {
        return defaultProfile;
    }

    /**
     * Unknown names throw. If the context already holds this same profile object nothing runs, so
     * re-applying does not reset it; otherwise the profile is set, its ZV entry, if present, gets
     * apply(context), and resetState runs last.
     */
    public void applyProfile(RouterContext context, String name) {
        RouterProfile profile = (RouterProfile) profiles.get(name);
        if (profile == null) {
            throw new IllegalArgumentException();
        }
        if (RouterContext.getProfile(context) != profile) {
            RouterContext.setProfile(context, profile);
            if (RouterContext.getProfile(context).shapeOracle != null) {
                RouterContext.getProfile(context).shapeOracle.apply(context);
            }
            context.resetState();
        }
    }

    public Set getProfileNames() {
        return profileNames;
    }

    /**
     * Removing an unknown name does nothing; contexts that already received the profile keep it.
     */
    public void unregister(String name) {
        profiles.remove(name);
    }
}
