/*
 * Receives a task together with the operation code that Task.callback reports to its owner.
 */
package com.raldero.io;

import com.raldero.io.base.Task;

public interface IEventHandler {
    public abstract void handleTask(Task task, int op);
}
