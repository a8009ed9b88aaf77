package com.melvebex.quanyoujiajiao.bean;

import java.io.Serializable;

/**
 * Makes every subclass Serializable; each subclass declares its own serialVersionUID.
 */
public class BaseBean implements Serializable{
}
