/*
 * Stand-in for Umeng update's UpdateResponse, which no registry serves. It is not the real SDK:
 * the answer of an update check (see UmengUpdateAgent, which never offers an update).
 */
package com.umeng.update;

public class UpdateResponse {
}
