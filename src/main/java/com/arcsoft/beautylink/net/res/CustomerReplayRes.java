/*
 * Response with no fields of its own, so callers get only Code and the base 200 check.
 */
package com.arcsoft.beautylink.net.res;

public class CustomerReplayRes extends CommonRes {
}
