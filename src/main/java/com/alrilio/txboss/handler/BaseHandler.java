/*
 * Runs a subclass's protocol work on a background thread. execute starts a new ProtocolThread only
 * once the subclass has marked initialization successful and no earlier thread is alive. The
 * thread runs handleProtocol and then clears the shared workerThread reference, so a later execute
 * can start again.
 */
package com.alrilio.txboss.handler;

public abstract class BaseHandler {

	/**
	 * Must be set true by the subclass; while false, execute does nothing.
	 */
	protected boolean isInitedSuccess;

	/**
	 * Shared between execute and the thread itself: assigned before start and cleared when run
	 * finishes.
	 */
	private Thread workerThread;

	/**
	 * Runs on the worker thread, not the caller's thread, so it may block.
	 */
	protected abstract void handleProtocol();

	public void execute() {
		// A call made while the previous thread is still alive is ignored rather than queued.
		if (isInitedSuccess && !isRunning()) {
			workerThread = new ProtocolThread();
			workerThread.start();
		}
	}

	private boolean isRunning() {
		return workerThread != null && workerThread.isAlive();
	}

	private class ProtocolThread extends Thread {

		@Override
		public void run() {
			handleProtocol();
			// Clearing here lets isRunning report false as soon as the protocol work returns.
			workerThread = null;
		}

	}

}
