/*
 * Authentication reply parsed by Gson; LoginCallback copies uuid, token and payment_status into
 * preferences.
 */
package com.selnoren.scanner.user.model;

import java.io.Serializable;

public class AuthResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    public String uuid;
    public String token;
    public int status;
    public int payment_status;
}
