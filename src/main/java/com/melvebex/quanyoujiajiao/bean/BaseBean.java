package com.melvebex.quanyoujiajiao.bean;

import java.io.Serializable;

/**
 * Makes every subclass Serializable.
 */
public class BaseBean implements Serializable{
}
