package com.mm.config;

import com.mm.android.direct.HonViewTouch.R;

// Android 资源 ID
public final class ResourceIds {
    // raw 资源
    public static final class Raw {
        /**
         * Must equal the generated id of the raw resource that ConfigLoader opens.
         */
        public static final int test_encrypt = R.raw.test_encrypt;
    }
}
