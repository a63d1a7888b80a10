// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.egf.common.framework.conf;

import java.util.HashMap;
import java.util.Map;

public class ParameterImpl {

    public final Map<String, String> bankParameters = new HashMap<>();

    public void setBankParameter(String name, String value) {
        bankParameters.put(name, value);
    }
}
