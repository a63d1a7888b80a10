/*
 * Downloads the receipt files of one task whose status is downloading. It loads the task's detail
 * rows, keeps rows already uploaded as they are, and builds a download URL for each remaining row
 * from the configured prefix and the JSON stored in its fileLink. It then sets the exchange
 * protocol in the request context and saves the file under a backup path for this bank code,
 * account and date. The fileLink JSON is the one BankReceiptFetchListImpl stores from the
 * file-name query, so that handler must have run first for the task.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);
    /**
     * Filled from the Spring context by init, which doBiz calls first, so it is null until doBiz
     * runs.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    /**
     * 执行的前提：任务状态为下载中
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {

        // A null request or status makes the handler not match instead of failing.
        if(request ==null){
            return false;
        }
        Integer status = request.getTaskStatus();
        if(status == null){
            return false;
        }
        if(status != TaskStatus.DOWNLOADING.getId()){
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        long taskId = request.getTaskId();
        String accNo = request.getAccNo();
        String bankLogin = request.getBankLoginId();
        String transDateStr = LocalDateUtil.formatDate(request.getTransDate());

        // Returns every detail row of the task, including rows uploaded in an earlier run.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);

        List<DownloadListDetail> result = new ArrayList<>(16);

        //下载回单文件到本地
        String bakFilePath= FileStorageUtil.getFileBakPathByAccNoAndDate("CRCB_DC",accNo, transDateStr);

        // The config is looked up once per bank login id, outside the loop, and shared by all
        // rows.
        CrcbDcCommConfig crcbDcCommConfig = EBConfigBuilder.getInstance().buildConfig(CrcbDcCommConfig.class,bankLogin);
        for (DownloadListDetail detail : downloadListDetails) {
            String fileLink = detail.getFileLink();
            String fileName = detail.getFileName();

            //已下载
            if(detail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()){
                // Uploaded rows are still added, so the response always lists every row of the
                // task.
                result.add(detail);
                continue;
            }

            /**
             * fileLink是json格式，包含downloadFileNme，旧模式下还包含verifyCode
             * */
            JSONObject jsonObject = JSONObject.parseObject(fileLink);
            // The key must be spelled downloadFileNme exactly as in the JSON returned by the
            // file-name query.
            String downloadFileNme = jsonObject.getString("downloadFileNme");

            String urlPre = crcbDcCommConfig.getReceipt_download_pre();
            // Checked only for rows not yet uploaded, so the exception is thrown at the first such
            // row and aborts the whole call; if every row is uploaded, it is never checked.
            if(StringUtils.isEmpty(urlPre)){
                throw new ReceiptException(ResManager.loadKDString("回单文件下载地址不能为空。",
                        "BankReceiptDownloadImpl_1",
                        "ebg-receipt-banks-crcb-dc",
                        new Object[0]));
            }

            StringBuilder url = new StringBuilder();

            // With prefix P, name N and code V, the new model gives PN and the old model gives
            // P?DownloadFileNme=N&electricNo=V.
            if(BankBusinessConfig.isNewModel()){
                //新模式下直接拼接下载地址
                url.append(urlPre).append(downloadFileNme);
            }else{
                String verifyCode = jsonObject.getString("verifyCode");

                url.append(urlPre).append("?DownloadFileNme=").append(downloadFileNme);
                url.append("&electricNo=").append(verifyCode);
            }

            // Any occurrence of https in the prefix selects https, not only the scheme, and the
            // parameter is set again before every download.
            if(urlPre.contains("https")){
                RequestContextUtils.setRunningParam("exchangeProtocol","https");
            }else {
                RequestContextUtils.setRunningParam("exchangeProtocol","http");
            }
            //下载文件
            DownloadUtils.download(url.toString(),fileName,bakFilePath);

            // Nothing here catches exceptions, so a failing download ends doBiz without returning
            // the rows collected so far.
            result.add(detail);
        }

        return BankReceiptHandleResponseEB.success(result);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CRCB_DC_BankReceiptDownload";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("重庆农商银行直联版回单文件下载。",
                "BankReceiptDownloadImpl_3",
                "ebg-receipt-banks-crcb-dc",
                new Object[0]);
    }
}
