/*
 * Lazily created singleton that runs Task objects on one shared pool of three threads, using the
 * same double-checked locking as UserController.
 */
package e.f.b.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public static volatile ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        if(instance == null) {
            synchronized(ThreadPoolManager.class) {
                if(instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed at three threads; tasks submitted while all three are busy wait in the pool's
     * unbounded queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void execute(Task task) {
        executor.execute(task);
    }
}
