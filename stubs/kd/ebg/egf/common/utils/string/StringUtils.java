// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.egf.common.utils.string;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
