/*
 * Callbacks for the outcome of login, each with a result map, and for a completed payment.
 */
package com.solnomex.account;

import java.util.HashMap;

public interface HWOnLoginListener {


    void onSuccess(HashMap<String, Object> result);

    void onFailure(HashMap<String, Object> result);

    void onPaySuccess();
}
