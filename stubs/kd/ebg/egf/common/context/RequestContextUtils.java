// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class RequestContextUtils {

    private static final ParameterImpl parameter = new ParameterImpl();
    private static final Map<String, String> runningParams = new HashMap<>();

    public static ParameterImpl getParameter() {
        return parameter;
    }

    public static String getBankParameterValue(String name) {
        return parameter.bankParameters.get(name);
    }

    public static void setRunningParam(String name, String value) {
        runningParams.put(name, value);
    }
}
