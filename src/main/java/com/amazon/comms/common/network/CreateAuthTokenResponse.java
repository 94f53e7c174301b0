package com.amazon.comms.common.network;

import java.util.Date;

/** The answer to ACMS's create-auth-token request. */
public class CreateAuthTokenResponse {

    /** A token for another service (e.g. the media storage service). */
    public static class AuthToken {
        public String tokenValue;
        public Date expirationDate;
        public Date createdDate;
    }
}
