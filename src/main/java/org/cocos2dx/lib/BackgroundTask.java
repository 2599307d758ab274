/*
 * Adapts AsyncTask to a TaskCallback. onPreExecute passes the stored param to onPrepare, and
 * doInBackground runs runInBackground on a worker thread. Values from publishUpdate reach
 * onProgress, and the returned value goes to onResult, or onCancel fires if the task was
 * cancelled. The callback is cleared after onResult or onCancel, so each fires at most once.
 * setCallback and setParam must be called before execute.
 */
package org.cocos2dx.lib;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Integer, Object, Object> {
	public static interface TaskCallback {
		public Object runInBackground(final int taskId, final Object param);
		public void onResult(final int taskId, final Object result);
		public void onPrepare(final int taskId, final Object param);
		public void onProgress(final int taskId, final Object... values);
		public void onCancel(final int taskId);
	}

	/**
	 * A no-op base lets a caller override only the stages it needs; runInBackground returns null
	 * by default.
	 */
	public static class TaskCallbackAdapter implements TaskCallback {
		public Object runInBackground(final int taskId, final Object param) {
			return null;
		}
		public void onResult(final int taskId, final Object result) {
		}
		public void onPrepare(final int taskId, final Object param) {
		}
		public void onProgress(final int taskId, final Object... values) {
		}
		public void onCancel(final int taskId) {
		}
	}

	public static void start(final TaskCallback callback) {
		BackgroundTask.start(callback, null);
	}

	public static void start(final TaskCallback callback, final Object param) {
		final BackgroundTask task = new BackgroundTask();
		task.setCallback(callback);
		task.setParam(param);
		task.execute();
	}
	
	public TaskCallback callback = null;
	public int taskId = 0;
	/**
	 * volatile because it is set on the UI thread in onPreExecute and on the worker in
	 * doInBackground.
	 */
	public volatile boolean running = false;
	public Object param = null;
	
	public void setCallback(final TaskCallback callback) {
		this.callback = callback;
	}

	public BackgroundTask() {
	}

	public BackgroundTask(final int taskId) {
		// Set the specified taskId
		this.taskId = taskId;
	}
	
	public BackgroundTask(final int taskId, final Object param) {
		// Set the specified task ID and param
		this.taskId = taskId;
		this.param = param;
	}

	public void setParam(final Object param) {
		this.param = param;
	}
	
	/**
	 * cancel(false) does not interrupt a running runInBackground; its result is then dropped, and
	 * onCancel fires instead of onResult.
	 */
	public void cancelIfRunning() {
		if (running) {
			cancel(false);
			running = false;
		}
	} 
	
	@Override
	public void onCancelled() {
		super.onCancelled();
		
		if(callback != null) {
			callback.onCancel(taskId);
			callback = null;
		}
		
		// Done
		running = false;
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// When we're done, deliver the result
		if(callback != null) {
			callback.onResult(taskId, result);
			callback = null;
		}
		
		// Done
		running = false;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		running = true;
		if(callback != null) {
			callback.onPrepare(taskId, this.param);	
		}
	}
	
	@Override
	public void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if(callback != null) {
			callback.onProgress(taskId, values);
		}		
	}

	@Override
	public Object doInBackground(Integer... params) {
		// The task is running
		running = true;
		Object result = runTask();
		// Cleared before onPostExecute, so running is already false while onResult executes.
		running = false;
		
		return result;
	}
	
	/**
	 * Exposes AsyncTask's protected publishProgress so that code holding the task can post
	 * progress values.
	 */
	public void publishUpdate(Object... values) {
		publishProgress(values);
	}
	
	public Object runTask() {
		if(callback != null) {
			return callback.runInBackground(taskId, param);
		}
		
		return null;
	}
}
