/*
 * Times code blocks and logs the elapsed milliseconds to the log4j logger named performancelogger.
 * A Monitor starts timing when it is built and logs when stopped or closed.
 */
package dk.dortaren.documentsharing.util.perflogger;

import org.apache.log4j.Logger;

public class PerformanceLogger {

    private static final Logger logger = Logger.getLogger("performancelogger");

    /**
     * Narrowing close to throw nothing lets try-with-resources use a Monitor without a catch
     * block.
     */
    private interface CloseableNoException extends AutoCloseable {
        void close();
    }

    public static class Monitor implements CloseableNoException {
        private final long start;
        private final String methodName;

        public Monitor(String methodName) {
            this.methodName = methodName;
            this.start = System.currentTimeMillis();
        }

        public void stop() {
            logger.info(methodName + ": " + (System.currentTimeMillis() - start));
        }

        @Override
        public void close() {
            // Calling stop and then close logs the timing twice.
            stop();
        }
    }

}
