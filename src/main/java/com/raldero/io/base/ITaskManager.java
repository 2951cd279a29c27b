/*
 * Declares the queuing, cancelling and removal operations that IOManager implements for tasks.
 */
package com.raldero.io.base;

public interface ITaskManager {
    public abstract void addTask(Task task);

    public abstract void cancelCurrentTask(Object owner);

    public abstract void removeAllTasks();

    public abstract void removeAllTasks(Object owner);

    public abstract void removeTask(Object task);
}
