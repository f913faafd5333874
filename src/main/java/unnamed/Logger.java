/*
 * Both log overloads discard their arguments, so logging has no effect.
 */
package unnamed;

/**
 * No-op logger.
 */
public final class Logger {

    public static void log(String msg) {
    }

    public static void log(String format, Object... args) {
    }
}
