/*
 * getCode reads the account's secret and type and picks the moving factor: the stored counter for
 * HOTP, or the current time step otherwise. It passes both to codeFor, which decodes the Base32
 * secret, keys an HMAC-SHA1 Mac and has PasscodeGenerator cut the result to six digits. Every
 * failure, from a missing account to an undecodable secret, reaches callers as OtpSourceException.
 */
package com.alibaba.yihutong.common.softtoken.opt;

import com.alibaba.yihutong.common.melvavo.opt.PasscodeGenerator;
import com.alibaba.yihutong.common.melvavo.opt.TotpClock;
import com.alibaba.yihutong.common.melvavo.opt.TotpCounter;
import com.alibaba.yihutong.common.melvavo.opt.Utilities;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mo.gov.smart.common.component.opt.Base32String;
import mo.gov.smart.common.component.opt.OtpSourceException;

/**
 * Six-digit HMAC-SHA1 codes for the accounts in AccountDb: TOTP accounts use 30-second steps of
 * the (corrected) TotpClock; HOTP accounts advance their stored counter on every code.
 */
public class OtpProvider implements OtpSource {

    private static final long TIME_STEP_SECONDS = 30;
    private static final int DIGITS = 6;

    private final AccountDb accountDb;
    private final TotpClock totpClock;
    /**
     * Turns the corrected clock's seconds into 30-second step numbers for TOTP accounts.
     */
    private final TotpCounter totpCounter = new TotpCounter(TIME_STEP_SECONDS);

    public OtpProvider(AccountDb accountDb, TotpClock totpClock) {
        this.accountDb = accountDb;
        this.totpClock = totpClock;
    }

    @Override
    public String getCode(AccountDb.AccountIndex index) throws OtpSourceException {
        // Checked before any database access, since readString needs the index's name and issuer.
        if (index == null) {
            throw new OtpSourceException("No account");
        }
        String secret = accountDb.getSecret(index);
        if (secret == null) {
            throw new OtpSourceException("No account secret");
        }
        long counter;
        // Any type other than HOTP, including null from an empty type column, takes the time-based
        // branch.
        if (accountDb.getType(index) == AccountDb.OtpType.HOTP) {
            // The counter is incremented before it is read, so a stored 0 yields the code for 1
            // and no call reuses the previous value.
            accountDb.incrementCounter(index);
            counter = accountDb.getCounter(index);
        } else {
            counter = totpCounter.counterFor(Utilities.millisToSeconds(totpClock.now()));
        }
        return codeFor(secret, counter);
    }

    /** The six-digit HMAC-SHA1 code of a Base32 secret at a counter value. */
    public static String codeFor(String secret, long counter) throws OtpSourceException {
        // Decoding, Mac lookup and key errors are all wrapped in OtpSourceException, so getCode's
        // callers handle a single checked type.
        try {
            byte[] key = Base32String.decode(secret);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return new PasscodeGenerator(mac, DIGITS).generate(counter);
        } catch (Base32String.DecodingException | GeneralSecurityException | IllegalArgumentException e) {
            throw new OtpSourceException("Cannot compute the code", e);
        }
    }
}
