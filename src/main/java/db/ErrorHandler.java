/*
 * One type over either engine's error handler; callers cast the Object from getReal to that
 * engine's own class.
 */
package db;

/**
 * A database error handler of either engine; getReal() is the engine's own handler.
 */
public interface ErrorHandler {
    Object getReal();
}
