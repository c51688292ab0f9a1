/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the callback of a QQ share. The
 * app passes none, and the stand-in Tencent never calls back (sharing is not rebuilt).
 */
package com.tencent.tauth;

public interface IUiListener {
}
