package mo.gov.smart.common.data.sync;

/**
 * Background sync of the app catalogue. No screen in this version starts a sync, so the worker has
 * nothing running to stop.
 */
public final class AppSyncService {

    public static final class Worker {

        /** Cancels the running sync tasks. */
        public void stop() {
        }
    }

    private static final Worker WORKER = new Worker();

    private AppSyncService() {
    }

    public static Worker getWorker() {
        return WORKER;
    }
}
