/*
 * Tracks the app's activities through lifecycle callbacks: once register has attached the
 * singleton to the Application, each created activity is pushed onto a stack and each destroyed
 * one is removed, so getTopActivity returns the most recently created activity still alive.
 * mCurrentActivity is separate state that the callbacks never touch; it changes only through
 * setCurrentActivity.
 */
package app.privacy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

/**
 * 保存Activity对象
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by the first push, so it stays null until an activity has been created after
     * register; readers check for null before use.
     */
    public Stack<Activity> mActivityStack;
    public Activity mCurrentActivity;

    public static ActivityStack instance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void removeActivity(Activity activity) {
        if (activity != null && mActivityStack != null) {
            // Removes the first element equal to the activity; an activity that was never pushed
            // leaves the stack unchanged.
            mActivityStack.remove(activity);
        }
    }

    public void pushActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        mActivityStack.push(activity);
    }


    // 获得当前activity（堆栈中最后压入的）
    public Activity getTopActivity() {
        // Null when nothing has been pushed yet or every pushed activity has since been destroyed.
        return mActivityStack == null || mActivityStack.empty() ? null : mActivityStack.peek();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        removeActivity(activity);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }
}
