package com.torvozo.macau.tfbpaymentsdk.model;

import java.io.Serializable;

/**
 * Root of the SDK models so they can travel through Intent extras.
 */
public class BaseVo implements Serializable {

    /**
     * This flag is used for Serializable
     */
    public static final long serialVersionUID = -2579386368620865598L;

    public BaseVo() {

    }

}
