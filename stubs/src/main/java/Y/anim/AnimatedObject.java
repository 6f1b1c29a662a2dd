// Stand-in for the graph library's mark of an object that an animation changes.
package Y.anim;

public interface AnimatedObject {
}
