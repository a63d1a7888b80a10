/*
 * Asks the front server for one receipt's file name. The stored receipt JSON becomes the request
 * body, so its fields travel with the ReceiptFileName code, and the reply comes back as text.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

public class BankQueryReceiptFileNameImpl {

    /**
     * 返回前置机的应答 JSON，含 downloadFileNme 和旧模式下的 verifyCode。
     */
    public static String queryReceiptFileName(String accNo, LocalDate transDate, String receiptJson) {
        return BankQueryReceiptListImpl.send("ReceiptFileName", accNo, transDate, JSONObject.parseObject(receiptJson)).toJSONString();
    }
}
