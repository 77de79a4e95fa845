package com.belvotix;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}
               public static final int ic_notify = 0x7f0700bc;
       }
    public static final class string {
        private string() {}
               public static final int app_name = 0x7f0d002a;
       }
   }
