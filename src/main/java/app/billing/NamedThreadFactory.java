/*
 * Creates threads in one of three naming schemes chosen by mode, and what the delegate and counter
 * fields hold depends on that mode.
 */
package app.billing;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.WrappedRunnable;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;

    public final Object delegate;
    public final Serializable counter;

    public NamedThreadFactory() {
        this.mode = 0;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0: {
                AtomicInteger atomicInteger = (AtomicInteger) this.counter;
                Thread thread = ((ThreadFactory) this.delegate).newThread(runnable);
                // The counter starts at 1 and is atomic, so the first thread is
                // "PlayBillingLibrary-1" and concurrent calls never share a number.
                thread.setName("PlayBillingLibrary-" + atomicInteger.getAndIncrement());
                return thread;
            }
            case 1: {
                int number = ((AtomicInteger) this.counter).getAndIncrement();
                // With the name "Foo", the first thread is "AdWorker(Foo) #1".
                String name = "AdWorker(" + ((String) this.delegate) + ") #" + number;
                return new Thread(runnable, name);
            }
            default: {
                // Other modes give every thread the same fixed name.
                WrappedRunnable wrappedRunnable = new WrappedRunnable(runnable, 2);
                Thread thread = ((ThreadFactory) this.delegate).newThread(wrappedRunnable);
                thread.setName((String) this.counter);
                return thread;
            }
        }
    }

    public NamedThreadFactory(String name, int mode) {
        this.mode = mode;
        // Only mode 2 gets a real factory, and the name becomes the fixed thread name. Every other
        // mode stores the name in delegate with a counter starting at 1, which is what the mode-1
        // branch of newThread reads.
        switch (mode) {
            case 2:
                this.delegate = Executors.defaultThreadFactory();
                this.counter = name;
                break;
            default:
                this.delegate = name;
                this.counter = new AtomicInteger(1);
                break;
        }
    }
}
