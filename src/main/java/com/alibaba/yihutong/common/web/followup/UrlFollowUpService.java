/*
 * ARouter provider contract: register follow-up rules, then ask for a URL's redirect.
 */
package com.alibaba.yihutong.common.web.followup;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UrlFollowUpService extends IProvider {

    void addFollowUp(FollowUp followUp);

    FollowUpResult resolveRedirect(String url);

}
