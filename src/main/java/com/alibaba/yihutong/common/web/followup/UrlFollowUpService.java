package com.alibaba.yihutong.common.web.followup;

import base.PredefinedResults;

/**
 * Rules must be added before resolveRedirect can match anything.
 */
public interface UrlFollowUpService extends PredefinedResults {

    void addFollowUp(FollowUp followUp);

    FollowUpResult resolveRedirect(String url);

}
