/*
 * Lets a caller ask whether the current user is a VIP.
 */
package com.fh.library.advert.interfacer;

public interface VipStatusInterface {

    boolean isUserVip();
}
