// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.model.receipt;

public class DownloadListDetail {

    private String fileName;
    private String fileLink;
    private String receiptJson;
    private int uploadFlag;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getReceiptJson() {
        return receiptJson;
    }

    public void setReceiptJson(String receiptJson) {
        this.receiptJson = receiptJson;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
