/*
 * Talks to the bank's front server with JSON over HTTP. send stamps the transaction code, account
 * and yyyyMMdd date onto a request object and posts it to the exchangeUri bank parameter. It
 * returns the parsed reply, and a non-0000 RetCode or an I/O failure becomes a ReceiptException.
 * queryReceiptList calls send with the code ReceiptList and returns each element of the reply's
 * List array as a JSON string. The file-name query goes through the same send.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class BankQueryReceiptListImpl {

    public static List<String> queryReceiptList(String accNo, LocalDate transDate) {
        List<String> receipts = new ArrayList<>();
        for (Object receipt : send("ReceiptList", accNo, transDate, new JSONObject()).getJSONArray("List")) {
            receipts.add(receipt.toString());
        }
        return receipts;
    }

    /**
     * 向前置机 exchangeUri 发送 JSON 请求，RetCode 不为 0000 时抛出 RetMsg。
     */
    static JSONObject send(String tranCode, String accNo, LocalDate transDate, JSONObject request) {
        // send writes into the caller's object, so any key the caller already set under these
        // three names is overwritten.
        request.put("TranCode", tranCode);
        request.put("AcctNo", accNo);
        request.put("TxnDate", LocalDateUtil.formatDate(transDate));
        try {
            HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(RequestContextUtils.getBankParameterValue("exchangeUri")))
                    .POST(HttpRequest.BodyPublishers.ofString(request.toJSONString())).build();
            JSONObject response = JSONObject.parseObject(
                    HttpClient.newHttpClient().send(httpRequest, HttpResponse.BodyHandlers.ofString()).body());
            // This check ignores the HTTP status. A reply with no RetCode also fails, and its
            // message is then whatever RetMsg holds, possibly null.
            if (!"0000".equals(response.getString("RetCode"))) {
                throw new ReceiptException(response.getString("RetMsg"));
            }
            return response;
        } catch (IOException | InterruptedException e) {
            throw new ReceiptException(e.toString());
        }
    }
}
