package app.routing;

/**
 * The routing of one edge: it routes with a profile of LayoutProfileRegistry.INSTANCE (the default
 * one at first) and keeps the route it computed until its state is reset.
 */
public class RouterContext {
    private RouterProfile profile;
    /** The computed route, null while it is to be computed. */
    java.util.List route;

    public RouterContext() {
        profile = LayoutProfileRegistry.INSTANCE.getDefaultProfile();
    }

    static RouterProfile getProfile(RouterContext context) {
        return context.profile;
    }

    static void setProfile(RouterContext context, RouterProfile profile) {
        context.profile = profile;
    }

    /** Drops the computed route, so that it is computed again with the current profile. */
    public void resetState() {
        route = null;
    }
}
