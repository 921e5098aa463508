// Stand-in for the Alipay security SDK's MDAP reporting interface: an event upload and a behaviour upload.
package com.alipay.alipaysecuritysdk.api.service;

import java.util.Map;

public interface MdapService {

    <T> boolean uploadEvent(String eventID, String bizType, int loggerLevel, Map<String, T> params);

    boolean uploadMdap(String behaviourMode, String userCaseId, String seedId, String behaviourPro,
            Map<String, String> ext, String... items);
}
