package com.mpaas.control;

public final class R {

    private R() {
        // cannot access
    }
    
    public static final class string {
        private string(){}
    
        /**
         * 应用license非法提示
         */
        public static final int license_tip_illegal = 0x7f110361;
    
        /**
         * 应用license配置信息非法提示
         */
        public static final int license_tip_illegal_properties = 0x7f110363;
    
        /**
         * 应用license成功提示
         */
        public static final int license_tip_illegal_success = 0x7f110364;
    
        /**
         * app 已经授权过期提示
         */
        public static final int license_tip_illegal_overdue = 0x7f110362;
    
        /**
         * app 未授权，或者已经过试用期提示
         */
        public static final int license_tip_illegal_trial = 0x7f110365;
    
        /**
         * license 与构建的工程不匹配提示
         */
        public static final int license_tip_illegal_version = 0x7f110366;

    }
}
