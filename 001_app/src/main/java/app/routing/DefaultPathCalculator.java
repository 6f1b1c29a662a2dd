package app.routing;

/**
 * The path calculator of the default routing profile.
 */
public class DefaultPathCalculator implements Gc {
}
