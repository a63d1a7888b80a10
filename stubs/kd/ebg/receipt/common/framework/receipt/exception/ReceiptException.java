// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {

    public ReceiptException(String message) {
        super(message);
    }
}
