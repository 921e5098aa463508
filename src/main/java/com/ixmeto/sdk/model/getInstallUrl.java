/*
 * Model for fetching an install URL: the request sends only a fixed system string, and the
 * response carries install_url.
 */
package com.ixmeto.sdk.model;

import com.ixmeto.sdk.config.BaseModel;

public class getInstallUrl extends BaseModel<getInstallUrl.Request, getInstallUrl.Response> {

    public getInstallUrl() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String system = "andoird"; //系统
    }

    public class Response {
        public String install_url; //安装URL
    }
}
