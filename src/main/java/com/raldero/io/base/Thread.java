package com.raldero.io.base;

import com.raldero.io.utils.L;

/**
 * Runnable worker; several may share one queue, as IOManager's workers do. java.lang.Thread must
 * be fully qualified because this class shadows the name.
 */
public abstract class Thread implements Runnable {
    private String mName;// thread name
    private volatile boolean mIsExit;// exit signal
    private volatile boolean mReadyToExit;// i am ready to exit
    private volatile boolean mIsStop;// stop to accept subsequent tasks
    private TaskPriorityQueue mTaskQueue;// task queue
    private Object mCurTask;// current executing task

    /**
     * Thread priorities for start(int), not queue priorities: 9, 5 and 2.
     */
    public static final int HIGH_PRIORITY = java.lang.Thread.MAX_PRIORITY - 1;
    public static final int MEDIUM_PRIORITY = java.lang.Thread.NORM_PRIORITY;
    public static final int LOW_PRIORITY = java.lang.Thread.MIN_PRIORITY + 1;

    public Thread(String name) {
        this(name, null);
    }

    public Thread(String name, TaskPriorityQueue queue) {
        this.mName = name;
        this.mIsExit = false;
        this.mReadyToExit = false;
        this.mIsStop = false;

        if (queue != null) {
            this.mTaskQueue = queue;
        } else {
            this.mTaskQueue = new TaskPriorityQueue();
        }
    }

    @Override
    public void run() {
        // After exit is requested the loop takes at most one more task, which is then dropped.
        while (!this.mIsExit || !mTaskQueue.isEmpty()) {
            synchronized (mTaskQueue) {
                // Rechecked in a loop because a worker sharing the queue may take the task first;
                // an interrupt is logged and waiting resumes.
                while (!this.mIsExit && mTaskQueue.isEmpty()) {
                    // waiting for new tasks
                    try {
                        mTaskQueue.wait();
                    } catch (InterruptedException e) {
                        if (L.ERROR) {
                            L.e("Thread", "[" + mName + "]: Failed to retrieve task", e);
                        }
                    }
                }
                // Empty here only when exit was requested.
                if (!mTaskQueue.isEmpty()) {
                    // take the queue top element and remove it
                    mCurTask = mTaskQueue.elementAt(0);
                    mTaskQueue.removeElementAt(0);
                }
            }

            if (mCurTask == null) {
                // no tasks get, continue waiting
                continue;
            }
            // exit was requested, the task is not processed
            if (this.mIsExit) {
                break;
            }
            // Only Exception is caught, so one failing task does not stop the worker; an Error
            // still ends run().
            try {
                // process the task
                mainLoop(mCurTask);
            } catch (Exception x) {
                if (L.ERROR) {
                    L.e("Thread", "[" + mName + "]: Failed to handle task", x);
                }
            }
            // Cleared so getCurTask reports null between tasks, which cancelCurrentTask relies on.
            mCurTask = null;
        }

        // don't forget to clear up the task queue
        removeAllTasks();

        // now I'm ready to exit gracefully
        this.mReadyToExit = true;
    }

    /**
     * Processes a single task taken from the queue.
     * 
     * @param task
     */
    protected abstract void mainLoop(Object task);

    /**
     * Blocks, polling every 50 ms, until run() sets mReadyToExit; on a thread that was never
     * started it never returns. With a shared queue this also clears the other workers' tasks.
     */
    public void kill() {
        this.mIsExit = true;
        removeAllTasks();
        for (;;) {
            synchronized (this.mTaskQueue) {
                if (this.mTaskQueue != null) {
                    // wake up me
                    this.mTaskQueue.notifyAll();
                }
            }

            if (this.mReadyToExit) {
                // you've told me to exit, I must listen to you
                break;
            } else {
                // you are still not satisfied about my state. Take a
                // deep breath to sleep a while
                sleep(50);
            }
        }
    }

    /**
     * Non-positive values do nothing; an interrupt ends the sleep early and is only logged.
     */
    public void sleep(int ms) {
        if (ms > 0) {
            try {
                java.lang.Thread.sleep(ms);
            } catch (InterruptedException e) {
                if (L.ERROR) {
                    L.e("Thread", "[" + mName + "]: Failed to sleep", e);
                }
            }
        }
    }

    /**
     * Only addTask checks this; already queued tasks still run.
     */
    public void stop() {
        this.mIsStop = true;
    }

    public void resume() {
        this.mIsStop = false;
    }

    public int numOfTasks() {
        synchronized (this.mTaskQueue) {
            return this.mTaskQueue.size();
        }
    }

    public void addTask(Task task) {
        if (task == null) {
            if (L.ERROR) {
                L.e("Thread", "[" + mName + "]: Cannot add NULL task to the task queque");
            }
            return;
        }
        // a stopped thread accepts no new tasks
        if (this.mIsStop) {
            return;
        }

        synchronized (this.mTaskQueue) {
            mTaskQueue.addElement(task);
            mTaskQueue.notify();
        }
    }

    public void removeAllTasks() {
        synchronized (this.mTaskQueue) {
            if (!this.mTaskQueue.isEmpty()) {
                this.mTaskQueue.removeAllElements();
            }
        }
    }

    /**
     * Begins execution of the thread.
     */
    public void start() {
        start(java.lang.Thread.NORM_PRIORITY);
    }

    /**
     * Begins execution of the thread.
     * 
     * @param threadPriority
     *            Sets the priority for this thread
     */
    public void start(int threadPriority) {
        java.lang.Thread th = new java.lang.Thread(this);
        // Out-of-range values fall back to NORM_PRIORITY, so setPriority does not throw.
        if (threadPriority > java.lang.Thread.MAX_PRIORITY || threadPriority < java.lang.Thread.MIN_PRIORITY) {
            threadPriority = java.lang.Thread.NORM_PRIORITY;
        }
        th.setPriority(threadPriority);
        th.start();
    }

    public void removeTask(Object task) {
        if (task == null) {
            return;
        }
        synchronized (this.mTaskQueue) {
            if (!this.mTaskQueue.isEmpty()) {
                if (this.mTaskQueue.contains(task)) {
                    this.mTaskQueue.removeElement(task);
                }
            }
        }
    }

    public void removeAllTasks(Object owner) {
        if (owner == null) {
            return;
        }
        synchronized (this.mTaskQueue) {
            // Backwards so index shifts after a removal skip nothing.
            for (int i = mTaskQueue.size() - 1; i >= 0; --i) {
                Task task = mTaskQueue.elementAt(i);
                if (task.getOwner() == owner) {
                    mTaskQueue.removeElementAt(i);
                }
            }
        }
    }

    public String getName() {
        return mName;
    }

    public boolean isReadyToExit() {
        return mReadyToExit;
    }

    /**
     * Returns the task being executed, or null if there is none.
     * 
     * @return
     */
    public Object getCurTask() {
        return mCurTask;
    }
}
