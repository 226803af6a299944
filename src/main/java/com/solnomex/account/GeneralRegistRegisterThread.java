/*
 * Sends an account registration request on a background thread and reports back only through
 * owner.SendToHandler codes: 11 with a progress text first, then 15 with the server reply or 10
 * with a failure text, then 12. The form carries the owner's channel id, the user name and the
 * password RSA-encrypted with the SDK public key.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

class GeneralRegistRegisterThread extends Thread {
	
	final GeneralRegist owner;
	final String userName;
	final String password;
	
	GeneralRegistRegisterThread(GeneralRegist owner, String userName, String password) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
	}
	
	public void run() {
		try {
        	owner.SendToHandler(11, owner.getString(ResourceHelper.getIdentifier(owner, "R.string.ml_tt_login_9")));
        	Map<String, String> data = new HashMap<String, String>();
        	data.put("channelId", owner.channleId);
            data.put("userName", userName);
            data.put("password",  RSAUtils.encrypt(password,MLSDK.getInstance().getPublicKey(),"utf-8"));
            Map<String, String> header = MLHttpUtils.getHeaderParams();
            // The signature is computed from the form and the headers as built so far, so
            // X-App-Sign is added only after it is computed.
            header.put("X-App-Sign", MLHttpUtils.Sign(data, header, MLSDK.getInstance().getAppKey()));
            if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", data, header)) {
            	owner.registerType = 1;//请求发送成功
            	owner.SendToHandler(15, HttpProxy.getResult());
            } else
            	owner.SendToHandler(10, owner.getString(ResourceHelper.getIdentifier(owner, "R.string.ml_tt_login_10")));
            // Sent after either branch, but an exception thrown earlier skips it along with any
            // message not yet sent.
            owner.SendToHandler(12, null);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
}
