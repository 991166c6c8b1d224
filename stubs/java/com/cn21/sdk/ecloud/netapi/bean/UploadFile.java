/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: an answer of a request the local stand-in does not serve (see request.UnservedRequest).
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class UploadFile {
}
