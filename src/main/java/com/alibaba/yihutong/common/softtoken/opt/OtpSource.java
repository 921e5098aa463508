/*
 * Supplies the current one-time code for an account index, and reports any failure to produce it
 * as OtpSourceException.
 */
package com.alibaba.yihutong.common.softtoken.opt;

import mo.gov.smart.common.component.opt.OtpSourceException;

/**
 * Gives the current one-time code of an account.
 */
public interface OtpSource {

    String getCode(AccountDb.AccountIndex index) throws OtpSourceException;
}
