// Stand-in for the graph library's animation: prepared once, then driven by the player from t = 0 to t = 1.
package Y.anim;

public interface Animation {
  /** The length in milliseconds. */
  long getDuration();

  /** Called by the player before the first frame. */
  void saveStart();

  /** Called for every frame with the share of the duration that has passed, last with 1. */
  void interpolate(double t);

  /** Called by the player after the last frame. */
  void finish();
}
