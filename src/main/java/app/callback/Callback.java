/*
 * One no-argument hook to signal that some work has completed.
 */
package app.callback;

public interface Callback {
    void onComplete();
}
