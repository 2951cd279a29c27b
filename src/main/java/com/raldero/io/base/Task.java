/*
 * Carries one request: its source element, data, type string, parameters, context, action, owner
 * and queue priority, plus a lifecycle state and accumulated error text. Each constructor reaches
 * reset, so a new task starts at STATE_START with no error. start, complete, cancel and fail
 * overwrite the state without checking the current one, so any transition is allowed. callback
 * reports an operation code to the owner when that owner is an IEventHandler.
 */
package com.raldero.io.base;

import com.raldero.io.IEventHandler;
import com.raldero.io.engine.RequestParams;

public class Task {
    public static final int STATE_START = 1;
    public static final int STATE_INPROGRESS = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELED = 5;

    protected int state;
    protected Object mOwner;
    /**
     * Set only through fail(Throwable, String); reset clears both this and the message.
     */
    protected Throwable error;
    protected String errMessage;
    protected Object srcElement;
    protected String mType;
    protected Object mData;
    protected RequestParams mParam;
    protected Object mActionType;
    protected Object mContext;
    /**
     * Zero unless setPriority is called; TaskPriorityQueue files any value other than its HIGH and
     * MEDIUM constants at the low end.
     */
    protected int mPriority;

    public Task() {
        reset();
    }

    /**
     * Copies the request fields but not the state or error, which reset clears. With a null copy
     * nothing is set and reset is skipped, so the state stays 0, which matches no STATE_ constant.
     */
    public Task(Task copy) {
        if (copy != null) {
            this.srcElement = copy.srcElement;
            this.mContext = copy.mContext;
            this.mActionType = copy.mActionType;
            this.mType = copy.mType;
            this.mData = copy.mData;
            this.mParam = copy.mParam;
            this.mOwner = copy.mOwner;
            this.mPriority = copy.mPriority;
            reset();
        }
    }

    public Task(Object element) {
        this(element, null, null, null, null);
    }

    /**
     * The type defaults to lowercase "get"; IOManager.dispatch upper-cases it before comparing.
     */
    public Task(Object element, String url) {
        this(element, url, "get", null, null);
    }

    /**
     * A null type is replaced by "get" after the delegated constructor has stored null.
     */
    public Task(Object element, String url, String type, RequestParams param) {
        this(element, url, type, param, null);
        if (null == type) {
            setType("get");
        }
    }

    public Task(Object element, Object taskData, RequestParams param) {
        this(element, taskData, null, param, null);
    }

    public Task(Object element, Object taskData, String taskType, RequestParams param) {
        this(element, taskData, taskType, param, null);
    }

    /**
     * The other multi-argument constructors delegate here. Context, action and priority are not
     * set and keep their defaults.
     */
    public Task(Object element, Object taskData, String taskType, RequestParams param, Object owner) {
        super();
        srcElement = element;
        mType = taskType;
        mData = taskData;
        mParam = param;
        mOwner = owner;
        reset();
    }

    public void reset() {
        state = STATE_START;
        error = null;
        errMessage = null;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        state = STATE_INPROGRESS;
    }

    public void complete() {
        state = STATE_COMPLETE;
    }

    public boolean isComplete() {
        return (state == STATE_COMPLETE);
    }

    public void cancel() {
        state = STATE_CANCELED;
    }

    public boolean isCanceled() {
        return (state == STATE_CANCELED);
    }

    public void fail() {
        state = STATE_FAILED;
    }

    /**
     * Replaces the stored Throwable on every call but appends the message.
     */
    public void fail(Throwable err, String msg) {
        state = STATE_FAILED;
        setError(err, msg);
    }

    public boolean isFailed() {
        return (state == STATE_FAILED);
    }

    private void setError(Throwable err, String msg) {
        this.error = err;
        setErrMessage(msg);
    }

    /**
     * Joins messages so none is lost: fail(e1, "a") followed by fail(e2, "b") gives "a; and, b".
     */
    private void setErrMessage(String msg) {
        if (errMessage == null) {
            errMessage = msg;
        } else {
            errMessage += "; and, " + msg;
        }
    }

    public String getErrMessage() {
        return errMessage;
    }

    /**
     * With no failure recorded, both parts print as null, giving "[null]: null".
     */
    public String getErrCodeMessage() {
        return "[" + error + "]: " + errMessage;
    }

    public void setPriority(int prio) {
        this.mPriority = prio;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public RequestParams getParameter() {
        return mParam;
    }

    public void setParameter(RequestParams param) {
        this.mParam = param;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Object getOwner() {
        return mOwner;
    }

    public void setOwner(Object owner) {
        this.mOwner = owner;
    }

    public Object getElement() {
        return srcElement;
    }

    public void setElement(Object element) {
        this.srcElement = element;
    }

    public Object getContext() {
        return mContext;
    }

    public void setContext(Object context) {
        this.mContext = context;
    }

    public Object getActionType() {
        return mActionType;
    }

    public void setActionType(Object action) {
        this.mActionType = action;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * A task without an owner is silent. A ClassCastException from an owner that is not an
     * IEventHandler, or any exception the handler throws, is swallowed and never reaches the
     * caller.
     */
    public void callback(int op) {
        if (mOwner == null) {
            return;
        }

        try {
            IEventHandler handler = (IEventHandler) mOwner;
            handler.handleTask(this, op);
        } catch (Exception e) {
        }
    }

    public String toString() {
        return "Task - " + "element = " + srcElement + ", " + "data = " + mData + ", " + "type = " + mType + ", "
                + "param = " + mParam + ", " + "state = " + state;
    }
}
