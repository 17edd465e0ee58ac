/*
 * Callback that EditBox invokes when the Back key is released.
 */
package control;

public interface BackKeyListener {
    
    public void backkeyListener();
}
