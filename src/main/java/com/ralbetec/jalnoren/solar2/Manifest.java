/*
 * Exposes a single permission name string as a compile-time constant.
 */
package com.ralbetec.jalnoren.solar2;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ralbetec.jalnoren.solar2.permission.C2D_MESSAGE";
  }
}
