package app.routing;

/**
 * The bend handler of the default routing profile.
 */
public class DefaultBendHandler implements VO {
}
