/*
 * Turns the bank parameter newModel into a flag: only "true", in any letter case, sets it, and a
 * missing or other value reads as false.
 */
package kd.ebg.receipt.banks.crcb.dc;

import kd.ebg.egf.common.context.RequestContextUtils;

public class BankBusinessConfig {

    /**
     * 新模式：回单文件下载地址为前缀加文件名；未设置时为旧模式。
     */
    public static boolean isNewModel() {
        return Boolean.parseBoolean(RequestContextUtils.getBankParameterValue("newModel"));
    }
}
