/*
 * Builds the download list for a task whose status is processing. It queries the bank's receipt
 * list for the account and date and gives each entry a file name made from its fields. Entries
 * whose name matches an already uploaded row reuse that row. Each new entry gets a fileLink
 * holding the JSON from the file-name query, which the download handler later reads. The
 * exchangeUri saved at the start is put back before every file-name query. A countMap shared
 * across the loop numbers repeated names, and a failing file-name query is logged and fails the
 * task.
 */
package kd.ebg.receipt.banks.crcb.dc.service.receipt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.crcb.dc.service.receipt.api.BankQueryReceiptFileNameImpl;
import kd.ebg.receipt.banks.crcb.dc.service.receipt.api.BankQueryReceiptListImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    /**
     * Set by init at the start of doBiz, so it stays null until then.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    /**
     * 判断是否可以执行
     * 执行的前提：任务状态为处理中
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {

        if(request ==null){
            return false;
        }
        Integer status = request.getTaskStatus();
        if(status == null){
            return false;
        }
        // Matches only the processing status; a null request or status returns false.
        if(status != TaskStatus.PROCESSING.getId()){
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        //设置数据库操作类
        init(request);
        long taskId = request.getTaskId();
        List<DownloadListDetail> result = new ArrayList<>(16);

        String accNo = request.getAccNo();
        String transDateStr = LocalDateUtil.formatDate(request.getTransDate());
        LocalDate transDate = request.getTransDate();

        // Kept so the same exchangeUri can be written back into the bank parameters before each
        // file-name query.
        String uri = RequestContextUtils.getBankParameterValue("exchangeUri");//保存当前的uri

        //已上传成功的清单
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        // Only successfully uploaded rows are keyed, by file name; a repeated name keeps the last
        // row.
        Map<String,DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            if(downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()){
                existMap.put(downloadListDetail.getFileName(),downloadListDetail);
            }
        }

        //查询回单列表信息
        List<String> jsonList = BankQueryReceiptListImpl.queryReceiptList(accNo, transDate);
        logger.info("查询到的回单数量-list.size() = {}",jsonList.size());
        // An empty bank list throws instead of returning an empty success, so the task gets the
        // error.
        if(jsonList.size() == 0){
            throw new ReceiptException(ResManager.loadKDString("银行返回：无符合条件的数据。",
                    "BankReceiptFetchListImpl_0",
                    "ebg-receipt-banks-crcb-dc",
                    new Object[0]));
        }

        /**
         * 返回的回单信息可能相同，文件名加上序号区分
         * 相同的回单信息，第一个不加后缀，之后依次加序号，例如：_0001
         * */
        Map<String,Integer> countMap = Maps.newHashMapWithExpectedSize(1);

        // The order of jsonList decides the numeric suffixes. The same order in a later run gives
        // the same names, which is what lets existMap find the rows uploaded earlier.
        for (String jsonStr : jsonList) {
            DownloadListDetail downloadListDetail = new DownloadListDetail();
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String unionSeqNo = jsonObject.getString("UnionSeqNo");//唯一流水号
            String txnAmt = jsonObject.getString("TxnAmt");
            String credFlag = jsonObject.getString("CredFlag");//借贷方标识
            String settlAcct = jsonObject.getString("SettlAcct");

            //生成文件名
            String fileName = packFileName(accNo,transDateStr,unionSeqNo,txnAmt,credFlag,settlAcct,countMap);

            //已上传的回单文件不用再重新上传
            if (existMap.containsKey(fileName)) {
                // A reused row gets the fresh receipt JSON but keeps its fileLink, and no
                // file-name query is made for it.
                downloadListDetail = existMap.get(fileName);
                downloadListDetail.setReceiptJson(jsonStr);
                result.add(downloadListDetail);
                continue;
            }

            try {
                //重新设置uri
                ParameterImpl parameter = (ParameterImpl) RequestContextUtils.getParameter();
                // Writing the saved URI back makes every file-name
                // query start from the same exchangeUri.
                parameter.setBankParameter("exchangeUri",uri);

                String receiptFileNameJsonString = BankQueryReceiptFileNameImpl.queryReceiptFileName(accNo, transDate, jsonStr);//fileLink设置为查询回单文件名接口返回的json字符串

                // The download handler parses this JSON for downloadFileNme and, in the old model,
                // verifyCode.
                downloadListDetail.setFileLink(receiptFileNameJsonString);
                downloadListDetail.setReceiptJson(jsonStr);
                downloadListDetail.setFileName(fileName);
                result.add(downloadListDetail);
            }catch (Throwable e){
                // Any Throwable fails the whole call, so no receipt is left out of a success.
                logger.error("获取回单文件名失败",e);
                throw new ReceiptException(ResManager.loadKDString("获取回单文件名失败：",
                        "BankReceiptFetchListImpl_1",
                        "ebg-receipt-banks-crcb-dc",
                        new Object[0]) + e.getMessage());
            }
        }

        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Parts are joined with underscores, for example A_D_S_M_C_T. The first occurrence stores 0
     * and gives A_D_S_M_C_T.pdf. The second reads 0, stores 1 and gives A_D_S_M_C_T_0001.pdf. The
     * third gives _0002. A null part is appended as the text null.
     */
    public String packFileName(String accNo,String transDateStr,String unionSeqNo,String txnAmt,String credFlag,String settlAcct,Map<String,Integer> countMap){
        StringBuilder newFileName = new StringBuilder();

        newFileName.append(accNo).append("_");
        newFileName.append(transDateStr).append("_");
        newFileName.append(unionSeqNo).append("_");
        newFileName.append(txnAmt).append("_");
        newFileName.append(credFlag).append("_");
        newFileName.append(settlAcct);
        // The key is the base name without suffix or extension, so all repeats share one counter.
        if(countMap.containsKey(newFileName.toString())){
            int recount = countMap.get(newFileName.toString());
            countMap.put(newFileName.toString(),recount + 1);
            newFileName.append("_").append(String.format("%04d", recount + 1));
        }else{
            countMap.put(newFileName.toString(),0);
        }
        // The extension is always .pdf, whatever the bank returns.
        newFileName.append(".pdf");
        return newFileName.toString();
    }

    public String getDeveloper() {
        return "dev01";
    }


    public String getBizCode() {
        return "CRCB_DC_BankReceiptFetchList";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取重庆农商行回单文件列表。",
                "BankReceiptFetchListImpl_2",
                "ebg-receipt-banks-crcb-dc",
                new Object[0]);
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isBreak() {
        return true;
    }
}
