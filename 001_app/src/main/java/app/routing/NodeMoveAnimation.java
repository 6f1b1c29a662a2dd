package app.routing;

import java.awt.geom.Point2D;
import Y.anim.Animation;
import Y.anim.AnimatedObject;

/**
 * A simple animation for a node.
 * The node's y value and its center are animated from their current
 * values to the given target values.
 */
class NodeMoveAnimation implements Animation
{
  NodeLayout node;
  double targetValue;
  double startValue;
  /**
   * Null until saveStart runs, so saveStart must come before interpolate.
   */
  Point2D startPoint;
  Point2D targetPoint;
  
  /**
   * Creates a new NodeMoveAnimation for the node, the given target y value,
   * and the given target center.
   * @param node the node that is to be moved to the targetPoint
   * @param targetValue the node's target y value
   * @param targetPoint the desired center of the node.
   */
  public NodeMoveAnimation(NodeLayout node, double targetValue, Point2D targetPoint)
  {
    this.targetValue = targetValue;
    this.targetPoint = targetPoint;
    this.node = node;
  }

  /**
   * Returns the node to animate.
   * @return The node animated by this animation instance.
   */
  public AnimatedObject getNode()
  {
    return node;
  }

  /**
   * Returns the length of this animation in milliseconds.
   * @return The length of this animation in milliseconds
   */
  public long getDuration()
  {
    // Fixed for every instance.
    return 500;
  }

  /**
   * Prepares the animation.
   */
  public void saveStart()
  {
    // save start point for interpolation
    startValue = node.getY();
    // Captured here rather than in the constructor so the move starts from wherever the node is
    // when the animation begins.
    startPoint = node.getCenter();
  }

  /**
   * Interpolates the node's y value and center.
   * @param t The proportion of the animation that has elapsed.
   */
  public void interpolate(double t)
  {
    // interpolate value and position
    node.setY(t * targetValue + (1 - t) * startValue);
    // Linear blend where t=0 gives the start and t=1 the target; e.g. start 10, target 30, t=0.25
    // gives 15.
    node.setCenter(t * targetPoint.getX() + (1 - t) * startPoint.getX(),
    				t * targetPoint.getY() + (1 - t) * startPoint.getY());
  }

  /**
   * Finishes the animation.
   */
  public void finish()
  {
  }
}
