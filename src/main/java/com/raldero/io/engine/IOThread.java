package com.raldero.io.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.base.TaskPriorityQueue;
import com.raldero.io.utils.C;
import com.raldero.io.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued tasks through mainLoop and sends each as an asynchronous HTTP request.
 */
public class IOThread extends com.raldero.io.base.Thread {

	/** Http请求回调 */ 
    private AsyncHttpResponseHandler newResponseHandler(final Task task) {
        // One handler per task, so each answer goes to the task that asked for it; it is held
        // until it finishes, since the client only keeps a weak reference to it while its events
        // wait on the main thread.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            task.start();
            doCallBack(task, IEvent.OP_START);
        }

        @Override
        public void onSuccess(String result) { 
            // The response text replaces the URL held in the task data.
            task.setData(result);
            doCallBack(task, IEvent.OP_SUCCESS);           
        }

        @Override
        public void onFailure(Throwable error, String content) {  
            task.fail(error, content);
            doCallBack(task, IEvent.OP_FAIL); 
        }

        @Override
        public void onFinish() { 
            task.complete();
            doCallBack(task, IEvent.OP_FINISH);
            inFlight.remove(this);
        }
    };
        inFlight.add(handler);
        return handler;
    }

	private AsyncHttpClient client;	
	private Task task;	
	/** Requests leave from the main thread, so that their handlers answer there. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<AsyncHttpResponseHandler> inFlight = new ArrayList<AsyncHttpResponseHandler>();

	public IOThread( String name, TaskPriorityQueue taskQueue) {
		super(name, taskQueue);
		client = new AsyncHttpClient();
		start(LOW_PRIORITY);
	}

	@Override
	protected void mainLoop(Object args) {
		task = (Task) args;  
		final Task task = this.task;
		final String url = (String) task.getData();
        final String method = task.getType();
        final RequestParams params = task.getParameter();

        // A cancelled task sends no request.
        if (task.isCanceled()) {
        	// 只取消同context的请求
            client.cancelRequests((Context)task.getContext(), true);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (method.equals(C.HTTP_POST)) {
                        client.post((Context) task.getContext(), url, params, newResponseHandler(task));
                    } else {
                        // Only a type equal to C.HTTP_POST posts; every other type, including any
                        // unknown one, is sent as GET.
                        client.get((Context) task.getContext(), url, params, newResponseHandler(task));
                    }
                }
            });
        }
	}
	
	/**
	 * 中断当前任务的http请求
	 */
	public void cancelCurTask() {
		// Does nothing when there is no current task or it has no context; errors are logged only
		// while L.DEBUG is on.
		if (task != null) {
			if( task.getContext() != null ) {
				try {
		            task.cancel();
		            client.cancelRequests((Context)task.getContext(), true);
		        } catch (Exception e) {
		        	if(L.DEBUG)
		        		L.d("IOThread" , "Exception in cancel current task: " + e.toString());
		        }
			} 
		}
		 
	}

	/**
	 * 任务状态回调
	 *
	 * @param task
	 * @param event
	 */
	private void doCallBack(Task task, int event) {
		if (task != null) {
			task.callback(event);
		}
	}

	/**
	 * 关闭线程
	 */
	public void exit() {
		kill();
	}
}
