/*
 * Runs a subclass's doWork on a fresh thread when start is called, but only if enabled is true and
 * no earlier run is still alive.
 */
package com.velvalia.hcicloudsdk.push;

/**
 * 这是一个用于在后台线程中执行任务的工作者基类
 */
public abstract class BackgroundWorker {

	private Thread worker;
	protected boolean enabled;

	public final void start() {
		if (!enabled || (worker != null && worker.isAlive())) {
			return;
		}
		worker = new WorkerThread();
		worker.start();
	}
	
	protected abstract void doWork();
	
	final class WorkerThread extends Thread {
		
		private BackgroundWorker owner;
		
		WorkerThread() {
			this.owner = BackgroundWorker.this;
		}
		
		@Override
		public final void run() {
			owner.doWork();
			// Clearing worker after doWork lets a later start create a new thread.
			owner.worker = null;
		}
		
	}
	
}
