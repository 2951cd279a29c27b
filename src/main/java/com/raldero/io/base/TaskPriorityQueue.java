/*
 * Keeps tasks in a Vector ordered high, medium, then low priority, first-in-first-out within each
 * level, so element 0 is the earliest highest-priority task added through addElement.
 */
package com.raldero.io.base;

import com.raldero.io.utils.C;

import java.util.Vector;

public class TaskPriorityQueue extends Vector<Task> {
    private static final long serialVersionUID = -7146978256965913213L;
    /**
     * End boundaries of the three levels: high tasks sit in [0, mHighPrioPos), medium tasks in
     * [mHighPrioPos, mMedPrioPos) and low tasks in [mMedPrioPos, mLowPrioPos).
     */
    private int mHighPrioPos = 0, mMedPrioPos = 0, mLowPrioPos = 0;

    public TaskPriorityQueue() {
        super();
    }

    /**
     * Returns the end of the task's level and shifts that boundary and every later one. Example:
     * with boundaries 1, 2, 3, a medium task goes to index 2 and the boundaries become 1, 3, 4.
     */
    private int increasePositionsByPriority(int priority) {
        int location = 0;
        switch (priority) {
        case C.HIGH_PRIORITY:
            location = mHighPrioPos;
            ++mHighPrioPos;
            ++mMedPrioPos;
            ++mLowPrioPos;
            break;
        case C.MEDIUM_PRIORITY:
            location = mMedPrioPos;
            ++mMedPrioPos;
            ++mLowPrioPos;
            break;
        default:
            location = mLowPrioPos;
            ++mLowPrioPos;
            break;
        }
        if (location < 0) {
            location = 0;
        }

        return location;
    }

    /**
     * Lowers the boundary of the level that holds location, and every later one. For example,
     * removing index 0 from boundaries 1, 3, 4 gives 0, 2, 3.
     */
    private void decreasePositionsByLocation(int location) {
        if (location < mHighPrioPos) {
            --mHighPrioPos;
            --mMedPrioPos;
            --mLowPrioPos;
        } else if (location < mMedPrioPos) {
            --mMedPrioPos;
            --mLowPrioPos;
        } else if (location < mLowPrioPos) {
            --mLowPrioPos;
        }
    }

    @Override
    public synchronized void addElement(Task obj) {
        if (obj != null) {
            int location = increasePositionsByPriority(obj.getPriority());
            super.add(location, obj);
        }
    }

    /**
     * The boundaries are cleared along with the elements, because every level becomes empty.
     */
    @Override
    public synchronized void removeAllElements() {
        mHighPrioPos = 0;
        mMedPrioPos = 0;
        mLowPrioPos = 0;
        super.removeAllElements();
    }

    public synchronized boolean removeElement(Task task) {
        if (task == null) {
            return false;
        }
        // Vector.removeElement goes through removeElementAt, which lowers the counters.
        return super.removeElement(task);
    }

    @Override
    public synchronized void removeElementAt(int location) {
        // A negative index is ignored without error.
        if (location >= 0) {
            decreasePositionsByLocation(location);
            super.removeElementAt(location);
        }
    }
}
