/*
 * Stores one TOTP account in AccountDb and reads its code through OtpProvider. The TotpClock is
 * given a fixed time, so the code is reproducible. The index returned by add is the handle getCode
 * looks the account up by.
 */
package com.alibaba.yihutong.common.softtoken;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.alibaba.yihutong.common.melvavo.opt.TotpClock;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.alibaba.yihutong.common.softtoken.opt.OtpProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric supplies a real Context for AccountDb's storage.
 */
@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class OtpProviderTest {

    /** "12345678901234567890" in Base32, the RFC 6238 SHA-1 key. */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Test
    public void storedTotpAccountGivesTheRfcCodeForTheClockTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountDb accountDb = new AccountDb(context);
        // The returned index, not the euid alone, is what getCode takes to find this account.
        AccountDb.AccountIndex index = accountDb.add("euid-1", SECRET, AccountDb.OtpType.TOTP, 0, false, "GOV.MO");

        // The lambda supplies the time in milliseconds, fixed at 1111111109000, so the clock reads
        // 1111111109 s on every call.
        OtpProvider provider = new OtpProvider(accountDb, new TotpClock(context, () -> 1111111109000L));

        // RFC 6238 appendix B: 07081804 at T = 1111111109 s; the app shows the last six digits.
        assertEquals("081804", provider.getCode(index));
    }
}
