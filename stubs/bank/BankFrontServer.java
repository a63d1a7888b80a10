// Stand-in for the bank's front-end server: answers the receipt list and file-name queries and serves the receipt files from a data file.
package bank;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankFrontServer {

    private static final String[] FIELDS = {"UnionSeqNo", "TxnAmt", "CredFlag", "SettlAcct"};

    /** Each line of the data file: account,day(yyyyMMdd),UnionSeqNo,TxnAmt,CredFlag,SettlAcct. */
    private final List<String[]> receipts = new ArrayList<>();

    public static HttpServer start(int port, Path data) throws IOException {
        BankFrontServer bank = new BankFrontServer();
        for (String line : Files.readAllLines(data)) {
            bank.receipts.add(line.split(",", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/receipt", bank::query);
        server.createContext("/file", bank::file);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("bank listening on http://localhost:" + start(Integer.parseInt(args[0]), Path.of(args[1])).getAddress().getPort());
    }

    private void query(HttpExchange exchange) throws IOException {
        JSONObject request = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        answer.put("RetCode", "0000");
        List<JSONObject> list = new ArrayList<>();
        String[] found = null;
        for (String[] receipt : receipts) {
            if (receipt[0].equals(request.getString("AcctNo")) && receipt[1].equals(request.getString("TxnDate"))) {
                JSONObject item = new JSONObject();
                for (int i = 0; i < FIELDS.length; i++) {
                    item.put(FIELDS[i], receipt[i + 2]);
                }
                list.add(item);
                if (!receipt[2].isEmpty() && receipt[2].equals(request.getString("UnionSeqNo"))) {
                    found = receipt;
                }
            }
        }
        if ("ReceiptList".equals(request.getString("TranCode"))) {
            answer.put("List", list);
        } else if ("ReceiptFileName".equals(request.getString("TranCode")) && found != null) {
            answer.put("downloadFileNme", fileName(found));
            answer.put("verifyCode", verifyCode(fileName(found)));
        } else {
            answer.put("RetCode", "9999");
            answer.put("RetMsg", "no such receipt or transaction");
        }
        reply(exchange, 200, answer.toJSONString());
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String name = query == null && path.startsWith("/file/") ? path.substring("/file/".length()) : "";
        if (query != null && path.equals("/file")) {
            Map<String, String> params = new HashMap<>();
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            name = params.getOrDefault("DownloadFileNme", "");
            if (!verifyCode(name).equals(params.get("electricNo"))) {
                reply(exchange, 403, "wrong electricNo");
                return;
            }
        }
        for (String[] receipt : receipts) {
            if (fileName(receipt).equals(name)) {
                reply(exchange, 200, "receipt " + String.join(",", receipt));
                return;
            }
        }
        reply(exchange, 404, "no receipt file " + name);
    }

    private static String fileName(String[] receipt) {
        return receipt[0] + "_" + receipt[1] + "_" + receipt[2] + ".pdf";
    }

    private static String verifyCode(String fileName) {
        return Integer.toHexString(fileName.hashCode());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
