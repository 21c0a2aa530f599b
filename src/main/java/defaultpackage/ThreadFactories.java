/*
 * Builds thread factories whose threads all carry one name and a chosen daemon flag.
 */
package defaultpackage;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factories giving every thread one name.
 */
final class ThreadFactories {
    private ThreadFactories() {
    }

    static ThreadFactory create(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread from one factory gets the same name, with no counter added.
                Thread thread = new Thread(runnable, name);
                // Daemon threads do not keep the JVM from exiting.
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
