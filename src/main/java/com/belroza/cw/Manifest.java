/*
 * Holds one constant, the app's C2D_MESSAGE permission name.
 */
package com.belroza.cw;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.belroza.cw.permission.C2D_MESSAGE";
  }
}
