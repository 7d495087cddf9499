/*
 * One-method callback that receives the int position passed to onSnap.
 */
package snap;

public interface SnapListener {
    void onSnap(int position);
}
