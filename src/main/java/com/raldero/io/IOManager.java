/*
 * Runs IO tasks addressed by a String through one shared priority queue served by a fixed pool of
 * worker threads, all held in static fields that init sets up. addTask marks the task in progress.
 * It rejects non-String data, or a zero network state, with an immediate OP_FAIL callback.
 * Otherwise it hands the task to dispatch, which either answers a parameterless GET from
 * ConfigCache on the caller's thread or appends the task to the queue and wakes a waiting thread.
 * The removal methods edit the queue under its monitor, while cancelCurrentTask reaches the task
 * each worker is running. getInstance calls init lazily, so either may come first.
 */
package com.raldero.io;

import com.raldero.io.base.IEvent;
import com.raldero.io.base.ITaskManager;
import com.raldero.io.base.Task;
import com.raldero.io.base.TaskPriorityQueue;
import com.raldero.io.cache.ConfigCache;
import com.raldero.io.engine.IOThread;
import com.raldero.io.utils.L;

public class IOManager implements ITaskManager {
    private static final String TAG = "IOManager";

    /**
     * Null until init runs and again after exit; init and getInstance both treat null as not yet
     * set up.
     */
    private static IOManager mSingleton = null;

    public static String mCacheDataDir;

    private static TaskPriorityQueue mIOQueue = null;
    /**
     * Fixes both the array length and the number of workers built; cancelCurrentTask walks exactly
     * this many slots.
     */
    private static int mThreadCount = 3;
    private static IOThread[] mThreadList = null;

    /**
     * Read only by addTask: 0 fails every new task without queuing it, and any other value lets it
     * through. It starts at 0, so tasks fail until something sets it.
     */
    public static int mNetWorkState = 0;

    public boolean isSupportRetry = false;

    private IOManager() {

    }

    /**
     * Synchronized on the class, the same monitor getInstance holds, so two first callers cannot
     * build two pools; a second call returns true at once.
     */
    public synchronized static boolean init() {
        boolean rtn = true;
        if (mSingleton != null) {
            return true;
        }
        try {
            mSingleton = new IOManager();
            mIOQueue = new TaskPriorityQueue();
            mThreadList = new IOThread[mThreadCount];
            for (int i = 0; i < mThreadCount; ++i) {
                mThreadList[i] = new IOThread("IOThread_" + i, mIOQueue);
            }
        } catch (Exception e) {
            rtn = false;
        }

        return rtn;
    }

    /**
     * The no-arg removeAllTasks drops only queued tasks with no owner; cancelCurrentTask(null)
     * then cancels running tasks of every owner, and the workers are stopped.
     */
    public static void exit() {
        if (mSingleton != null) {
            mSingleton.removeAllTasks();
            mSingleton.cancelCurrentTask(null);
            for (IOThread thread : mThreadList) {
                thread.exit();
            }
            mSingleton = null;
        }
    }

    /**
     * If init fails, the error is logged and whatever init left in mSingleton is returned,
     * possibly null.
     */
    public static final synchronized IOManager getInstance() {
        if (mSingleton == null) {
            if (!init()) {
                if (L.ERROR) {
                    L.e(TAG, "Failed to init itself");
                }
            }
        }
        return mSingleton;
    }

    public void addTask(Task task) {
        // The state becomes STATE_INPROGRESS before any check, so a rejected task passes through
        // it before fail sets STATE_FAILED.
        task.start();

        Object obj = task.getData();
        if (obj == null || !(obj instanceof String)) {
            if (L.DEBUG) {
                L.d(TAG, "Unknown Protocol in Task [" + obj + "], ignored");
            }
            // Failure callbacks run synchronously on the caller's thread, so the owner sees
            // OP_FAIL before addTask returns.
            task.fail(new Throwable("IO: Unknown Protocol"), "IO: Unknown Protocol");
            doCallBack(task, IEvent.OP_FAIL);
            return;
        }
        if (L.DEBUG) {
            L.d(TAG, "New Task [" + obj + "], start");
        }

        if (mNetWorkState == 0) {
            task.fail(new Throwable("IO Error: network is wrong"), "IO Error: network is wrong");
            doCallBack(task, IEvent.OP_FAIL);
        } else {
            dispatch(task);
        }
    }

    /**
     * Owners are compared by identity, and null matches every running task. The task is marked
     * STATE_CANCELED before its thread is told to cancel; queued tasks are left alone.
     */
    public synchronized void cancelCurrentTask(Object owner) {
        for (int i = 0; i < mThreadCount; ++i) {
            IOThread thread = mThreadList[i];
            Task curTask = (Task) thread.getCurTask();
            if (curTask != null && (owner == null || curTask.getOwner() == owner)) {
                curTask.cancel();
                thread.cancelCurTask();
            }
        }
    }

    /**
     * Empties the queue one index at a time so that TaskPriorityQueue.removeElementAt lowers its
     * level boundaries on each removal; owned and unowned tasks alike are removed.
     */
    public void removeAllHandlerTasks() {
        if (mIOQueue == null) {
            return;
        }
        synchronized (mIOQueue) {
            for (int i = mIOQueue.size() - 1; i >= 0; --i) {
                mIOQueue.removeElementAt(i);
            }
        }
    }

    public void removeAllTasks() {
        if (mIOQueue == null) {
            return;
        }
        synchronized (mIOQueue) {
            // Walking backward means removing index i shifts only elements already visited; only
            // tasks whose owner is null are dropped.
            for (int i = mIOQueue.size() - 1; i >= 0; --i) {
                Task task = mIOQueue.elementAt(i);
                if (task.getOwner() == null) {
                    mIOQueue.removeElementAt(i);
                }
            }
        }
    }

    /**
     * A null owner removes nothing; the no-arg form handles unowned tasks. Owners match by
     * identity.
     */
    public void removeAllTasks(Object owner) {
        if (owner == null || mIOQueue == null) {
            return;
        }
        synchronized (mIOQueue) {
            for (int i = mIOQueue.size() - 1; i >= 0; --i) {
                Task task = mIOQueue.elementAt(i);
                if (task.getOwner() == owner) {
                    mIOQueue.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Removes only the first queued occurrence of task; a task already taken by a worker is not
     * affected.
     */
    public void removeTask(Object task) {
        if (mIOQueue == null || task == null) {
            return;
        }
        synchronized (mIOQueue) {
            mIOQueue.removeElement(task);
        }
    }

    /**
     * A GET without parameters, in any letter case, that ConfigCache can answer completes
     * synchronously with OP_SUCCESS and is never queued; break skips the post. The cache is keyed
     * by the bare URL, so a GET with parameters always goes to the network.
     */
    private boolean dispatch(Task task) {
        // Stays true on a cache hit, since nothing needs queuing.
        boolean ok = true;
        do {
            // local load
            if (task.getType().toUpperCase().equals("GET") && task.getParameter() == null) {
                if (ConfigCache.check(task)) {
                    task.complete();
                    doCallBack(task);
                    break;
                }
            }
            // post
            ok = post(task);
        } while (false);
        return ok;
    }

    /**
     * Returns false only when init has not built the queue. notify wakes a single thread waiting
     * on the queue's monitor, which is enough for one added task.
     */
    private boolean post(Task task) {
        if (mIOQueue == null)
            return false;
        synchronized (mIOQueue) {
            mIOQueue.addElement(task);
            mIOQueue.notify();
        }
        return true;
    }

    private void doCallBack(Task task) {
        doCallBack(task, IEvent.OP_SUCCESS);
    }

    /**
     * A null task is ignored; otherwise the task forwards op to its owner.
     */
    private void doCallBack(Task task, int op) {
        if (task != null) {
            task.callback(op);
        }
    }
}
