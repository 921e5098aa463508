package com.alibaba.yihutong.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.common.net.dictionary.model.DictionaryResult;
import com.alibaba.yihutong.common.net.dictionary.request.GetDictionaryRequest;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.mpaas.mgs.adapter.api.MPRpc;

import gateway.Gateway;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** DictionaryClient's operation goes to the replacement gateway as one POST; the dictionary comes back in the asked language. */
public class DictionaryClientGatewayTest {

    @After
    public void stop() {
        Gateway.stop();
    }

    @Test
    public void dictionaryCallPostsOperationAndReadsResult() {
        Gateway.start();

        DictionaryClient client = MPRpc.getRpcProxy(DictionaryClient.class);
        MPRpc.getRpcInvokeContext(client).addRequestHeader("Accept-Language", "pt");
        ResultContainer<String> result = client.getDictionaryData(new GetDictionaryRequest());

        assertTrue(result.success);
        assertEquals(0, result.getCode());
        DictionaryResult dictionary = new DictionaryResult();
        dictionary.data = JSON.parseObject(result.data, new com.alibaba.fastjson.TypeReference<LinkedHashMap<String, List<DictionaryResult.Item>>>() { });
        DictionaryResult.Item first = dictionary.data.get("root#identify-tool-type").get(0);
        assertEquals("PASSWORD", first.propertyCode);
        assertEquals("Palavra-passe", first.propertyName);
    }
}
