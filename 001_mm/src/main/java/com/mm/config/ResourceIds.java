package com.mm.config;

// Android 资源 ID
public final class ResourceIds {
    // raw 资源
    public static final class Raw {
        /**
         * Must equal the generated id of the raw resource that ConfigLoader opens.
         */
        public static final int test_encrypt = 0x7f060008;
    }
}
