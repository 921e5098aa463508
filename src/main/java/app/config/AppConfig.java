/*
 * Holds a single public integer constant, VERSION, set to 1.
 */
package app.config;

public class AppConfig {

    public static final int VERSION = 1;
}
