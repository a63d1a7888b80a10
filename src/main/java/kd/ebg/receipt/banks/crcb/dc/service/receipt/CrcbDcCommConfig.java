/*
 * Carries one value, the receipt download prefix, which only its getter exposes.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt;

public class CrcbDcCommConfig {

    private String receipt_download_pre;

    public String getReceipt_download_pre() {
        return receipt_download_pre;
    }
}
