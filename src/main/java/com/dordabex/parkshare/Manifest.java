/*
 * Holds the custom permission name required of senders of order-update broadcasts.
 */
package com.dordabex.parkshare;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dordabex.parkshare.permission.JPUSH_MESSAGE";
  }
}
