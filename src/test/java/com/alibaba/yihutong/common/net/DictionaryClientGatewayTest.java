package com.alibaba.yihutong.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.yihutong.common.net.dictionary.request.GetDictionaryRequest;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/** DictionaryClient's operation goes to a loopback gateway as one POST and its answer comes back as a ResultContainer. */
public class DictionaryClientGatewayTest {

    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty("gateway.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void dictionaryCallPostsOperationAndReadsResult() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Operation-Type") + " "
                    + exchange.getRequestHeaders().getFirst("Accept-Language") + " " + body.toString(StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":200,\"success\":true,\"msg\":\"ok\",\"data\":\"{dict}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("gateway.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        DictionaryClient client = MPRpc.getRpcProxy(DictionaryClient.class);
        MPRpc.getRpcInvokeContext(client).addRequestHeader("Accept-Language", "zh-Hant");
        ResultContainer<String> result = client.getDictionaryData(new GetDictionaryRequest());

        assertEquals("POST com.gov.safp.portal.dictionary.group.cache.app zh-Hant [{\"groupCode\":\"app\"}]", seen.get());
        assertTrue(result.success);
        assertEquals(200, result.getCode());
        assertEquals("ok", result.getMessage());
        assertEquals("{dict}", result.data);
    }
}
