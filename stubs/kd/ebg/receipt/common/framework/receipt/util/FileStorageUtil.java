// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

public class FileStorageUtil {

    public static String getFileBakPathByAccNoAndDate(String bankVersion, String accNo, String date) {
        return Paths.get(System.getProperty("fileBakRoot", "bak"), bankVersion, accNo, date).toString();
    }
}
