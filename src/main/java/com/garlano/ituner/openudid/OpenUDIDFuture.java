package com.garlano.ituner.openudid;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future over the callback from OpenUDID_manager.sync, which is started in the constructor.
 */
@SuppressWarnings("NullableProblems")
public class OpenUDIDFuture implements Future<String>, OpenUDID_manager.OpenUDIDListener {

    private enum State {WAITING, DONE, CANCELLED}
    /**
     * Capacity one: holds the single value passed to openUDIDInitialized.
     */
    private final BlockingQueue<String> openUDIDValue = new ArrayBlockingQueue<>(1);
    private volatile State state = State.WAITING;

    public OpenUDIDFuture(final Context context) {
        super();
        OpenUDID_manager.sync(context, this);
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        // Only sets the flag; both get methods still wait on the queue.
        this.state = State.CANCELLED;
        return true;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        // take() removes the value, so only the first caller receives it; later calls block.
        return this.openUDIDValue.take();
    }

    @Override
    public String get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        final String result = this.openUDIDValue.poll(timeout, unit);
        // poll returns null when the timeout passes with the queue still empty.
        if (result == null) {
            throw new TimeoutException();
        } else {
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
            this.openUDIDValue.put(openUDID);
            // Set after put succeeds, so DONE means the value has been queued.
            state = State.DONE;
        } catch (InterruptedException ignored) {
        }
    }
}
