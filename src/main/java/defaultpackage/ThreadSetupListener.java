package defaultpackage;

class ThreadSetupListener implements PriorityThreadPool.ExecuteListener {
    final ThreadPoolManager poolConfig;
    ThreadSetupListener(ThreadPoolManager config) { poolConfig = config; }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        if (r instanceof ThreadPoolManager.PriorityTask) {
            ThreadPoolManager.PriorityTask pr = (ThreadPoolManager.PriorityTask) r;
            if (pr.name != null) t.setName(pr.name);
            t.setPriority(pr.priority);
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) { /* no-op */ }
}
