// Stand-in for the graph library's animation player: plays an animation in real time, about 50 frames a second.
package Y.anim;

public class AnimationPlayer {
  private static final long FRAME_MILLIS = 20;

  /** Plays the animation to its end and returns then. */
  public void play(Animation animation) {
    long duration = animation.getDuration();
    animation.saveStart();
    long start = System.nanoTime();
    while (true) {
      long elapsed = (System.nanoTime() - start) / 1_000_000;
      if (elapsed >= duration) break;
      animation.interpolate((double) elapsed / duration);
      try {
        Thread.sleep(Math.min(FRAME_MILLIS, duration - elapsed));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    animation.interpolate(1.0);
    animation.finish();
  }
}
