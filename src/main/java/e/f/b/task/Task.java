/*
 * Runnable with no members of its own; ThreadPoolManager.execute accepts only this type.
 */
package e.f.b.task;

public abstract class Task implements Runnable {

}
