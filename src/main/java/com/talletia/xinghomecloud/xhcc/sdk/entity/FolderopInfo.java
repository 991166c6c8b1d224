/*
 * Carries a type string, a task id and two int counters, currentSum and sum, set and read through
 * plain accessors; nothing here relates the counters, so currentSum is not bounded by sum.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public final class FolderopInfo {

    private String type;

    private String taskId;

    private int currentSum;

    private int sum;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @param taskId
     *            the taskId to set
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * @return the taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * @param currentSum
     *            the currentSum to set
     */
    public void setCurrentSum(int currentSum) {
        this.currentSum = currentSum;
    }

    /**
     * @return the currentSum
     */
    public int getCurrentSum() {
        return currentSum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getSum() {
        return sum;
    }

    @Override
    public String toString() {
        // The text form lists all four fields, so it shows the full state of the record.
        return "FolderopInfo [type=" + type + ", taskId=" + taskId
                + ", currentSum=" + currentSum + ", sum=" + sum + "]";
    }

}
