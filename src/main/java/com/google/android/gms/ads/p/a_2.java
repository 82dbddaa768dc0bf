/*
 * Seven consecutive int constants that other code can refer to by name; this class holds no state
 * or logic.
 */
package com.google.android.gms.ads.p;

public final class a_2 {
   public static final int s1 = 2131558514;
   public static final int s2 = 2131558515;
   public static final int s3 = 2131558516;
   public static final int s4 = 2131558517;
   public static final int s5 = 2131558518;
   public static final int s6 = 2131558519;
   public static final int s7 = 2131558520;
}
