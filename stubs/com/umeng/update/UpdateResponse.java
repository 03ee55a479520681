package com.umeng.update;

/**
 * Stand-in for Umeng update's UpdateResponse (the SDK is served by no registry): carries nothing.
 */
public class UpdateResponse {
}
