/*
 * Stand-in for China Mobile's one-click sign-in SDK (com.cmic.gen.sdk): the page-in listener type;
 * this stand-in tells it nothing.
 */
package com.cmic.gen.sdk.auth;

public interface GenAuthLoginListener {
}
