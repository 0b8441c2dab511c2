package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host platform's log factory: logs through java.util.logging; "{}" in a message
 * takes the next argument.
 */
public class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                if (logger.isLoggable(Level.INFO)) {
                    String text = message;
                    for (Object arg : args) {
                        text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                    }
                    // Unlike the platform's log, info text goes out at FINE, which
                    // java.util.logging's default setup does not print.
                    logger.fine(text);
                }
            }

            @Override
            public void error(String message) {
                logger.severe(message);
            }

            @Override
            public void error(String message, Throwable throwable) {
                logger.log(Level.SEVERE, message, throwable);
            }
        };
    }
}
