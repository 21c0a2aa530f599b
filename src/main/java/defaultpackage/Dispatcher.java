package defaultpackage;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public final class Dispatcher {
	private int maxRequests = 64;
	private int maxRequestsPerHost = 5;
	@Nullable
	private Runnable idleCallback;
	@Nullable
	private ExecutorService executorService;
	private final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque();
	private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque();
	private final Deque<RealCall> runningSyncCalls = new ArrayDeque();

	/**
	 * Created lazily on first use: no core threads, unbounded maximum, idle threads die after 60
	 * seconds; the SynchronousQueue hands each call straight to a thread.
	 */
	public synchronized ExecutorService executorService() {
		if (this.executorService == null) {
			this.executorService = new ThreadPoolExecutor(0, java.lang.Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), ThreadFactories.create("OkHttp Dispatcher", false));
		}

		return this.executorService;
	}

	synchronized void enqueue(RealCall.AsyncCall call) {
		// A call starts at once only if both the global limit (64) and the per-host limit (5) have
		// room; otherwise it waits in readyAsyncCalls.
		if (this.runningAsyncCalls.size() < this.maxRequests && this.runningCallsForHost(call) < this.maxRequestsPerHost) {
			this.runningAsyncCalls.add(call);
			this.executorService().execute(call);
		} else {
			this.readyAsyncCalls.add(call);
		}

	}

	/**
	 * Caller must hold the lock. Walks the ready queue in order, skipping calls whose host is
	 * full, and stops once 64 calls are running.
	 */
	private void promoteCalls() {
		if (this.runningAsyncCalls.size() < this.maxRequests) {
			if (!this.readyAsyncCalls.isEmpty()) {
				Iterator i = this.readyAsyncCalls.iterator();

				while (i.hasNext()) {
					RealCall.AsyncCall call = (RealCall.AsyncCall) i.next();
					if (this.runningCallsForHost(call) < this.maxRequestsPerHost) {
						i.remove();
						this.runningAsyncCalls.add(call);
						this.executorService().execute(call);
					}

					// Checked after each promotion so the global limit is never exceeded.
					if (this.runningAsyncCalls.size() >= this.maxRequests) {
						return;
					}
				}

			}
		}
	}

	/**
	 * Linear scan over running async calls; synchronous calls do not count toward a host's limit.
	 */
	private int runningCallsForHost(RealCall.AsyncCall call) {
		int result = 0;

		for (RealCall.AsyncCall c : this.runningAsyncCalls) {
			if (c.host().equals(call.host())) {
				++result;
			}
		}

		return result;
	}

	synchronized void executed(RealCall call) {
		this.runningSyncCalls.add(call);
	}

	void finishedAsync(RealCall.AsyncCall call) {
		this.finish(this.runningAsyncCalls, call, true);
	}

	void finishedSync(RealCall call) {
		this.finish(this.runningSyncCalls, call, false);
	}

	/**
	 * Removal and promotion happen under the lock so counts stay consistent; a call finished
	 * twice, or never started, throws AssertionError.
	 */
	private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
		int runningCallsCount;
		java.lang.Runnable idleCallback;
		synchronized (this) {
			if (!calls.remove(call)) {
				throw new AssertionError("Call wasn't in-flight!");
			}

			if (promoteCalls) {
				this.promoteCalls();
			}

			// The count and callback are captured inside the lock so the idle check below uses one
			// consistent snapshot.
			runningCallsCount = this.runningCallsCount();
			idleCallback = this.idleCallback;
		}

		// The idle callback runs outside the lock.
		if (runningCallsCount == 0 && idleCallback != null) {
			idleCallback.run();
		}
	}

	public synchronized int runningCallsCount() {
		return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
	}
}
