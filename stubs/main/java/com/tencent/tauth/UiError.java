/*
 * Stand-in for the QQ open SDK, which no reachable registry serves: it keeps each share request it
 * is given and answers the listener at once, as if QQ had sent the share.
 */
package com.tencent.tauth;

/** Why a request to QQ failed. */
public class UiError {}
