// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.utils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class DownloadUtils {

    public static void download(String url, String fileName, String folder) {
        try {
            HttpResponse<byte[]> response = HttpClient.newHttpClient()
                    .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200) {
                throw new ReceiptException(new String(response.body()));
            }
            Files.createDirectories(Path.of(folder));
            Files.write(Path.of(folder, fileName), response.body());
        } catch (IOException | InterruptedException e) {
            throw new ReceiptException(e.toString());
        }
    }
}
