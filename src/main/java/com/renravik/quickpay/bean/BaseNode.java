/*
 * Empty marker interface; it declares no methods, only a shared type.
 */
package com.renravik.quickpay.bean;

public interface BaseNode {
}
