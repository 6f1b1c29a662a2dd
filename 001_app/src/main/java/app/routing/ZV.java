package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): a hook run on a context that takes up the
 * profile, before the context resets its state.
 */
public interface ZV {
    void apply(RouterContext context);
}
