/*
 * ARouter service at /common/follow_up that keeps registered FollowUps in a list created on the
 * first add. When resolving a URL, it checks the entries in insertion order.
 */
package com.alibaba.yihutong.common.web.followup;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

@Route(
        name = "重定向服务",
        path = "/common/follow_up"
)
public class UrlFollowUpServiceImpl implements UrlFollowUpService {
    /**
     * Null until the first addFollowUp; resolveRedirect treats null as having no rules.
     */
    private List<FollowUp> followUps;

    @Override
    public void addFollowUp(FollowUp followUp) {
        if (followUps == null) {
            followUps = new ArrayList<>();
        }
        followUps.add(followUp);
    }

    @Override
    public FollowUpResult resolveRedirect(String url) {
        if (followUps == null) {
            return new FollowUpResult(false, url);
        }
        for (FollowUp followUp : followUps) {
            FollowUpMatchRule followUpMatchRule = followUp.getFollowUpMatchRule();
            List<String> interceptTargetUrls = followUp.getInterceptTargetUrls();
            // Entries with a null or empty target list are skipped before their rule is read.
            if (interceptTargetUrls == null || interceptTargetUrls.size() <= 0) continue;
            boolean filterResult = interceptTargetUrls.contains(url);
            if (followUpMatchRule.filterFullPath&&filterResult
            ){
                return new FollowUpResult(true, followUp.getRedirectedUrl());
            }
        }
        return new FollowUpResult(false, url);
    }

    @Override
    public void init(Context context) {
    }
}
