// Stand-in for the view-binding library's Unbinder: marks the generated _ViewBinding classes.
package butterknife;

/**
 * Empty, unlike the real Unbinder with its unbind() and EMPTY.
 */
public interface Unbinder {
}
