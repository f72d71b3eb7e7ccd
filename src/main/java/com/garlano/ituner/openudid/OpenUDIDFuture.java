/*
 * Presents the asynchronously obtained OpenUDID as a Future<String>. The constructor starts
 * OpenUDID_manager.sync with this object as listener. openUDIDInitialized stores the delivered
 * value in a one-slot blocking queue and marks the state DONE. The get methods wait on that queue
 * and put the value back after each read, so later callers receive it too. cancel changes only the
 * state seen by isCancelled and the get methods.
 */
package com.garlano.ituner.openudid;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings("NullableProblems")
public class OpenUDIDFuture implements Future<String>, OpenUDID_manager.OpenUDIDListener {

    /**
     * WAITING lasts until the value arrives or cancel is called. The field is volatile because the
     * listener callback and callers of get may run on different threads.
     */
    private enum State {WAITING, DONE, CANCELLED}
    private final BlockingQueue<String> openUDIDValue = new ArrayBlockingQueue<>(1);
    private volatile State state = State.WAITING;

    public OpenUDIDFuture(final Context context) {
        super();
        OpenUDID_manager.sync(context, this);
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        // Fails once the value has arrived (or the future is already cancelled); a cancelled
        // future's get methods throw.
        if (this.state != State.WAITING) {
            return false;
        }
        this.state = State.CANCELLED;
        return true;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        // take() removes the value; it is put back, so every caller receives it.
        final String result = this.openUDIDValue.take();
        this.openUDIDValue.offer(result);
        return result;
    }

    @Override
    public String get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        // poll returns null when the timeout expires, which is reported as a TimeoutException. A
        // received value is put back, as in get().
        final String result = this.openUDIDValue.poll(timeout, unit);
        if (result == null) {
            throw new TimeoutException();
        } else {
            this.openUDIDValue.offer(result);
            return result;
        }
    }

    @Override
    public boolean isCancelled() {
        return (this.state == State.CANCELLED);
    }

    @Override
    public boolean isDone() {
        return (this.state == State.DONE);
    }

    @Override
    public void openUDIDInitialized(final String openUDID) {
        try {
            // put blocks until the single slot is free. If the thread is interrupted, the value is
            // dropped and the state stays WAITING.
            this.openUDIDValue.put(openUDID);
            state = State.DONE;
        } catch (InterruptedException ignored) {
        }
    }
}
