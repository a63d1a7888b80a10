// Stand-in for the receipt platform that loads this plug-in.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {

    private final Map<Long, List<DownloadListDetail>> rows = new HashMap<>();

    public List<DownloadListDetail> selectByRefId(long refId) {
        return rows.getOrDefault(refId, new ArrayList<>());
    }

    public void save(long refId, List<DownloadListDetail> details) {
        rows.put(refId, details);
    }
}
