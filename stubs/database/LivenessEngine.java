// Stand-in for mPaaS's check that its encrypted SQLite engine (com.alibaba.sqlcrypto) is loaded, under the name the
// OrmLite helper calls it by. The engine's native library is not here, so it reports false and the helper's adaptive
// mode takes the plain Android SQLite path.
package database;

public final class LivenessEngine {
    private LivenessEngine() {
    }

    public static boolean isAvailable() {
        return false;
    }
}
