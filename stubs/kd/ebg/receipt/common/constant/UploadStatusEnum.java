// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.constant;

public enum UploadStatusEnum {
    UPLOAD_SUCCESS(1);

    private final int id;

    UploadStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
