/*
 * Drives the fetch-list and download handlers against a local bank front server. The server starts
 * once on a free port with three CSV rows: two identical receipts for account A on 20261201, and
 * one on 20261203 whose serial is empty. Setup points both the exchangeUri bank parameter and its
 * system property at that server, and sends backup files to a temporary folder. The tests share
 * static state (bank parameters, system properties and saved rows keyed by task id), so each test
 * uses its own task id. The download test sets receipt_download_pre and the no-prefix test clears
 * it.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt;

import static org.junit.Assert.*;

import bank.BankFrontServer;
import example.ReceiptTaskExample;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReceiptHandlersTest {

    private static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    /**
     * The name the tests expect for the 20261201 receipt: the six CSV fields of that row joined by
     * underscores.
     */
    private static final String NAME = "A_20261201_S1_10.00_C_X";
    private static String bank;
    private static Path bak;

    @BeforeClass
    public static void startBank() throws Exception {
        Path data = Files.createTempFile("receipts", ".csv");
        Files.writeString(data, "A,20261201,S1,10.00,C,X\nA,20261201,S1,10.00,C,X\nA,20261203,,5.00,D,Y\n");
        // Port 0 lets the system pick a free port, and the URL uses the port actually bound.
        bank = "http://localhost:" + BankFrontServer.start(0, data).getAddress().getPort();
        bak = Files.createTempDirectory("bak");
        // Backup folders for downloaded receipts are built under this root, so the files land in
        // the temporary directory.
        System.setProperty("fileBakRoot", bak.toString());
        // Set in two places. ReceiptTaskExample.run copies the property into the bank parameter,
        // while direct handler calls read the parameter set just below.
        System.setProperty("exchangeUri", bank + "/receipt");
        RequestContextUtils.getParameter().setBankParameter("exchangeUri", bank + "/receipt");
    }

    private static List<DownloadListDetail> fetch(long taskId, LocalDate day) {
        // Each call runs the fetch-list handler with status PROCESSING, account A and the login id
        // "login".
        return new BankReceiptFetchListImpl().doBiz(new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId(), "A", "login", day)).getDownloadListDetails();
    }

    private static DownloadListDetail row(String fileName, String fileLink, long taskId) {
        DownloadListDetail row = new DownloadListDetail();
        row.setFileName(fileName);
        row.setFileLink(fileLink);
        row.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        // Saving replaces the task's whole list, so the handler under test sees exactly this one
        // row.
        SpringContextUtil.getBean(DownloadListDetailService.class).save(taskId, List.of(row));
        return row;
    }

    @Test
    public void fetchListNamesRepeatsWithSuffix() {
        // Two identical rows on DAY. The first keeps NAME.pdf and the second gets the suffix
        // _0001. Both links still name the bank file A_20261201_S1.pdf, because the bank builds
        // file names from account, day and serial only.
        List<DownloadListDetail> rows = fetch(10, DAY);
        assertEquals(2, rows.size());
        assertEquals(NAME + ".pdf", rows.get(0).getFileName());
        assertEquals(NAME + "_0001.pdf", rows.get(1).getFileName());
        assertTrue(rows.get(1).getFileLink().contains("\"downloadFileNme\":\"A_20261201_S1.pdf\""));
    }

    @Test
    public void fetchListReusesUploadedRowWithoutFileNameQuery() {
        // The 20261203 row has an empty serial, so the bank cannot answer a file-name query for
        // it. The test passes only if the handler reuses the uploaded row, keeping its link and
        // filling in its receipt JSON.
        DownloadListDetail uploaded = row("A_20261203__5.00_D_Y.pdf", "kept", 11);
        List<DownloadListDetail> rows = fetch(11, DAY.plusDays(2));
        assertEquals(List.of(uploaded), rows);
        assertEquals("kept", uploaded.getFileLink());
        assertTrue(uploaded.getReceiptJson().contains("\"SettlAcct\":\"Y\""));
    }

    @Test(expected = ReceiptException.class)
    public void fetchListFailsOnDayWithoutReceipts() {
        // No data row falls on 20261202, so ReceiptList returns RetCode 0000 with an empty List.
        // The handler is expected to throw on that.
        fetch(12, DAY.plusDays(1));
    }

    @Test(expected = ReceiptException.class)
    public void fetchListFailsWhenAFileNameQueryFails() {
        // This is the same day as the reuse test, but task 16 has no saved rows. The file-name
        // query for the empty-serial receipt therefore gets RetCode 9999 and must fail.
        fetch(16, DAY.plusDays(2));
    }

    @Test
    public void eachHandlerMatchesItsOwnStatusOnly() {
        // The status starts as null, and neither handler may match it. Fetch-list must not match a
        // null request either.
        BankReceiptHandleRequest request = new BankReceiptHandleRequest(13, null, "A", "login", DAY);
        assertFalse(new BankReceiptFetchListImpl().match(null));
        assertFalse(new BankReceiptDownloadImpl().match(request));
        request.setTaskStatus(TaskStatus.PROCESSING.getId());
        assertTrue(new BankReceiptFetchListImpl().match(request));
        assertFalse(new BankReceiptDownloadImpl().match(request));
        request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        assertFalse(new BankReceiptFetchListImpl().match(request));
        assertTrue(new BankReceiptDownloadImpl().match(request));
    }

    @Test
    public void downloadSavesEachFileInNewAndOldModel() throws Exception {
        for (String newModel : new String[]{"true", "false"}) {
            System.setProperty("newModel", newModel);
            // The bank serves a file at /file/<name> with no query string, or at /file with
            // DownloadFileNme and a matching electricNo. So the new model gets a prefix ending in
            // a slash and the old model gets one without.
            System.setProperty("receipt_download_pre", bank + (newModel.equals("true") ? "/file/" : "/file"));
            for (DownloadListDetail row : ReceiptTaskExample.run("login", "A", DAY)) {
                // Files are stored under fileBakRoot/CRCB_DC/<account>/<yyyyMMdd>. Each file is
                // deleted so the second model's run must write it again.
                Path file = bak.resolve("CRCB_DC/A/20261201").resolve(row.getFileName());
                // Both saved names hold the body of the same bank file, A_20261201_S1.pdf, which
                // is built from the first matching row.
                assertEquals("receipt A,20261201,S1,10.00,C,X", Files.readString(file));
                Files.delete(file);
            }
        }
    }

    @Test
    public void downloadListsUploadedRowWithoutFetchingIt() {
        DownloadListDetail uploaded = row("uploaded.pdf", null, 14);
        // Task 14 holds only an uploaded row that has no link, and the download handler is
        // expected to return it unchanged.
        assertEquals(List.of(uploaded), new BankReceiptDownloadImpl().doBiz(new BankReceiptHandleRequest(14, TaskStatus.DOWNLOADING.getId(), "A", "login", DAY)).getDownloadListDetails());
    }

    @Test(expected = ReceiptException.class)
    public void downloadFailsWithoutPrefix() {
        System.clearProperty("receipt_download_pre");
        // The row is saved as uploaded, then the flag on that same saved object is reset to 0, so
        // the download handler must fetch it while no prefix is set.
        row("new.pdf", "{\"downloadFileNme\":\"A_20261201_S1.pdf\"}", 15).setUploadFlag(0);
        new BankReceiptDownloadImpl().doBiz(new BankReceiptHandleRequest(15, TaskStatus.DOWNLOADING.getId(), "A", "login", DAY));
    }
}
