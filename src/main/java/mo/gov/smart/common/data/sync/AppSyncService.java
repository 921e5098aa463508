package mo.gov.smart.common.data.sync;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Background sync of the app catalogue; its worker holds the running sync tasks.
 */
public final class AppSyncService {

    public static final class Worker {
        private final CompositeDisposable tasks = new CompositeDisposable();

        /** Cancels the running sync tasks. */
        public void stop() {
            tasks.clear();
        }
    }

    private static final Worker WORKER = new Worker();

    private AppSyncService() {
    }

    public static Worker getWorker() {
        return WORKER;
    }
}
