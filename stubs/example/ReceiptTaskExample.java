// Does the receipt platform's part for one receipt task: runs this plug-in's two handlers against the bank.
package example;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.crcb.dc.service.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.crcb.dc.service.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptTaskExample {

    public static void main(String[] args) {
        LocalDate day = LocalDate.parse(args[2]);
        String folder = FileStorageUtil.getFileBakPathByAccNoAndDate("CRCB_DC", args[1], LocalDateUtil.formatDate(day));
        try {
            for (DownloadListDetail detail : run(args[0], args[1], day)) {
                System.out.println(detail.getFileName() + " saved in " + Paths.get(folder, detail.getFileName()));
            }
        } catch (ReceiptException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    public static List<DownloadListDetail> run(String bankLoginId, String accNo, LocalDate day) {
        RequestContextUtils.getParameter().setBankParameter("exchangeUri", System.getProperty("exchangeUri"));
        RequestContextUtils.getParameter().setBankParameter("newModel", System.getProperty("newModel"));
        BankReceiptHandleRequest request = new BankReceiptHandleRequest(1, TaskStatus.PROCESSING.getId(), accNo, bankLoginId, day);
        List<DownloadListDetail> rows = null;
        for (IBankReceiptHandle handle : List.of(new BankReceiptFetchListImpl(), new BankReceiptDownloadImpl())) {
            if (handle.match(request)) {
                rows = handle.doBiz(request).getDownloadListDetails();
                SpringContextUtil.getBean(DownloadListDetailService.class).save(request.getTaskId(), rows);
                request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            }
        }
        return rows;
    }
}
