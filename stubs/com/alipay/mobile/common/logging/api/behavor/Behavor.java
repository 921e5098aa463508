// Stand-in for the mPaaS behaviour-log record: ids, three parameters and extra parameters (set by reflection in MdapServiceImpl).
package com.alipay.mobile.common.logging.api.behavor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Behavor {
    private String userCaseID;
    private String seedID;
    private String behaviourPro;
    private String param1;
    private String param2;
    private String param3;
    private final Map<String, String> extParams = new LinkedHashMap<>();

    public void setUserCaseID(String userCaseID) {
        this.userCaseID = userCaseID;
    }

    public void setSeedID(String seedID) {
        this.seedID = seedID;
    }

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    /** The record's own live map. */
    public Map<String, String> getExtParams() {
        return extParams;
    }

    @Override
    public String toString() {
        return "Behavor{userCaseID=" + userCaseID + ", seedID=" + seedID + ", behaviourPro=" + behaviourPro
                + ", params=[" + param1 + ", " + param2 + ", " + param3 + "], extParams=" + extParams + "}";
    }
}
