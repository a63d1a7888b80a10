// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

public class BankReceiptHandleRequest {

    private final long taskId;
    private Integer taskStatus;
    private final String accNo;
    private final String bankLoginId;
    private final LocalDate transDate;

    public BankReceiptHandleRequest(long taskId, Integer taskStatus, String accNo, String bankLoginId, LocalDate transDate) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.accNo = accNo;
        this.bankLoginId = bankLoginId;
        this.transDate = transDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public LocalDate getTransDate() {
        return transDate;
    }
}
