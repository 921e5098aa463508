/*
 * Checks JsonUtils's two readers of the gateway envelope, each wrapping its result in a
 * ResultContainer. fromJsonObject binds data to one CorpEntity and fromJsonArray binds it to a
 * list. The second reply lacks code and still reads.
 */
package com.alibaba.yihutong.common.net;

import static org.junit.Assert.assertEquals;

import com.alibaba.yihutong.common.net.login.model.CorpEntity;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;

import org.junit.Test;

import java.util.List;

public class JsonUtilsTest {

    @Test
    public void gatewayReplyIsReadIntoTypedContainers() {
        ResultContainer<CorpEntity> one = JsonUtils.fromJsonObject(
                "{\"success\":true,\"code\":0,\"data\":{\"entityCode\":\"E1\",\"entityName\":\"Shop\"}}", CorpEntity.class);
        ResultContainer<List<CorpEntity>> many = JsonUtils.fromJsonArray(
                "{\"success\":true,\"data\":[{\"entityCode\":\"E1\"},{\"entityCode\":\"E2\"}]}", CorpEntity.class);

        assertEquals("Shop", one.data.entityName);
        // Index 1 checks that order is kept: the second array element is E2.
        assertEquals("E2", many.data.get(1).entityCode);
    }
}
