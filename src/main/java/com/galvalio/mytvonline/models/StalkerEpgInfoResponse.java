package com.galvalio.mytvonline.models;

import java.util.List;
import java.util.Map;

/**
 * The Stalker get_epg_info reply {"js":{"data":{"<ch_id>":[programme..]}}}; getEpgData is null
 * when js is missing.
 */
public class StalkerEpgInfoResponse {
    private EpgData js;

    public Map<String, List<StalkerEpgModel>> getEpgData() {
        return js == null ? null : js.data;
    }

    private static class EpgData {
        private Map<String, List<StalkerEpgModel>> data;
    }
}
