/*
 * Extends BaseNode with a single query reporting whether the node is expanded.
 */
package com.renravik.quickpay.bean;

public interface RootNode extends BaseNode{
     boolean isExpanded();
}
