/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): one request to the
 * drive. exec() does the work on the drive's local folder and reports success (with what it made)
 * or error (with the reason in result()) to the request's listener.
 */
package com.chinamobile.mcloud.api.base;

public class McloudOperation {
    /** The outcome of the request. */
    public static class Result {
        public int serverCode, httpCode, socketCode;
        public String mcloudError, mcloudDesc;
    }

    /** The work of one request; what it returns goes to the listener. */
    public interface Work {
        Object run() throws Exception;
    }

    /** Tells the request's listener. */
    public interface Report {
        void report(McloudOperation op, McloudEvent event, Object done);
    }

    private final Work work;
    private final Report report;
    private final Result result = new Result();

    public McloudOperation(Work work, Report report) {
        this.work = work;
        this.report = report;
    }

    public void exec() {
        Object done;
        try {
            done = work.run();
        } catch (Exception e) {
            result.mcloudError = e.getClass().getSimpleName();
            result.mcloudDesc = e.getMessage();
            report.report(this, McloudEvent.error, null);
            return;
        }
        result.httpCode = 200;
        report.report(this, McloudEvent.success, done);
    }

    public Result result() {
        return result;
    }
}
