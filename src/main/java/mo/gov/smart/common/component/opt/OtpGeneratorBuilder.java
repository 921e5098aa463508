/*
 * Generates TOTP codes from a fixed 30-second TotpCounter and the clock passed in. The clock's
 * time in milliseconds is converted to seconds, the counter turns that into a step number, and
 * OtpProvider.codeFor derives the code from the secret and that step.
 */
package mo.gov.smart.common.component.opt;

import com.alibaba.yihutong.common.melvavo.opt.TotpClock;
import com.alibaba.yihutong.common.melvavo.opt.TotpCounter;
import com.alibaba.yihutong.common.melvavo.opt.Utilities;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.alibaba.yihutong.common.softtoken.opt.OtpProvider;

/**
 * The OtpGenerator of the soft-token screens: TOTP codes in 30-second steps of the given clock,
 * computed as the app's OtpProvider computes them for its accounts.
 */
public class OtpGeneratorBuilder implements OtpGenerator {

    /**
     * The step length in seconds. It is used both for generating codes and by callers that read it
     * through getOtpProvider.
     */
    private final TotpCounter counter = new TotpCounter(30);
    private final TotpClock clock;

    /**
     * Codes follow this clock's now() rather than the system time read directly.
     */
    public OtpGeneratorBuilder(AccountDb accountDb, TotpClock clock) {
        this.clock = clock;
    }

    @Override
    public TotpCounter getOtpProvider() {
        return counter;
    }

    @Override
    public TotpClock getOtpStorage() {
        return clock;
    }

    @Override
    public String generateCode(String secret) throws OtpSourceException {
        // Reads the clock on every call, so two calls within the same 30-second step give the same
        // code.
        return OtpProvider.codeFor(secret, counter.counterFor(Utilities.millisToSeconds(clock.now())));
    }
}
