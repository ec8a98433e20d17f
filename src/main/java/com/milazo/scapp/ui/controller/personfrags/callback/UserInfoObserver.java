/*
 * Interface with no methods; UserInfoHolder stores an implementation as its listener.
 */
package com.milazo.scapp.ui.controller.personfrags.callback;

public interface UserInfoObserver {
}
