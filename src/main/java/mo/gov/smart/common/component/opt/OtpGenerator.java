/*
 * Defines a TOTP source: the step counter and the clock it uses, and code generation for a secret,
 * which may fail with OtpSourceException.
 */
package mo.gov.smart.common.component.opt;

import com.alibaba.yihutong.common.melvavo.opt.TotpClock;
import com.alibaba.yihutong.common.melvavo.opt.TotpCounter;

/**
 * Makes the current time-based code of a soft token's secret.
 */
public interface OtpGenerator {

    /** The 30-second steps the codes follow. */
    TotpCounter getOtpProvider();

    /** The (corrected) clock the codes follow. */
    TotpClock getOtpStorage();

    String generateCode(String secret) throws OtpSourceException;
}
