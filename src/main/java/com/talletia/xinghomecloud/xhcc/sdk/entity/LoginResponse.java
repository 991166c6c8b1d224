package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * A login reply handed to the saved login data.
 */
public class LoginResponse {
}
