// Stand-in for the Huawei scan kit (camera device): options of a generated code image (defaults only).
package com.huawei.hms.ml.scan;

public class HmsBuildBitmapOption {
    public static class Creator {
        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption();
        }
    }
}
