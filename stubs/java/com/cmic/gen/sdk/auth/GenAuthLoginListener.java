/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk): told when the sign-in page opens.
 */
package com.cmic.gen.sdk.auth;

public interface GenAuthLoginListener {
}
