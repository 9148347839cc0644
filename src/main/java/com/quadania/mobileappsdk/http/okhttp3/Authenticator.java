package com.quadania.mobileappsdk.http.okhttp3;

import android.support.annotation.Nullable;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Responds to authentication challenges from the remote web server or a proxy
 * server. Implementations may either attempt to satisfy the challenge by
 * returning a request with an appropriate authorization header, or they may
 * decline the challenge by returning null.
 */
public interface Authenticator {
  /** An authenticator that knows no credentials and makes no attempt to authenticate. */
  Authenticator NONE = new Authenticator() {
    // Returning null declines the challenge, so the 401 or 407 response is handed back to the
    // caller unchanged.
    @Override public @Nullable Request authenticate(@Nullable Route route, Response response) {
      return null;
    }
  };

  /**
   * Returns a request that includes a credential to satisfy an authentication challenge in {@code
   * response}. Returns null if the challenge cannot be satisfied.
   *
   * @param route the route used to attempt the connection; may be null
   * @param response the just-received response carrying the authentication challenge.
   * @return a request to reattempt the connection, or null if the challenge cannot be satisfied.
   */
  @Nullable Request authenticate(@Nullable Route route, Response response);
}
