/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.melvebex.quanyoujiajiao;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.melvebex.quanyoujiajiao.permission.JPUSH_MESSAGE";
  }
}
