/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the local stand-in does not serve.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.request.UnservedRequest;

public class SaveAsMailRequest extends UnservedRequest<Void> {
    public SaveAsMailRequest(String userMail) {
    }
}
