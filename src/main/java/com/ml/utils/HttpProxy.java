/*
 * Sends form-encoded HTTPS POST requests and keeps the last response body in static state.
 * sendPost URL-encodes the parameter map through MapChangeUrlEncode and applies the caller's
 * headers, then fixed content-type and language headers. It stores the concatenated response lines
 * in mResult, read back with getResult. getLoginUrl builds an endpoint from the SDK's main URL.
 * All state is static, so concurrent calls overwrite one another's result.
 */
package com.ml.utils;

import com.melredor.sdk.MLSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpProxy
{
    private static int mStatusCode;
    private static String mResult;

    private static int mTimeOut = 15*1000;

    /**
     * Computed once when the class is first loaded, so MLSDK must already be able to supply its
     * main URL by then.
     */
    private static String mstr_url = MLSDK.getInstance().getMainURL() + "/v2/";
    private static String mstr_type = "User";


    private static String MapChangeUrlEncode(Map<String, String> params) {

        // A null map encodes to an empty body.
        if (params==null){
            return "";
        }

        try {
            StringBuffer url = new StringBuffer();
            // Pairs follow the map's key iteration order, values are UTF-8 URL-encoded and a null
            // value gives "key=", so {a: "x y", b: null} becomes "a=x+y&b=".
            for (String key : params.keySet()) {
                if (url.length() != 0) {
                    url.append("&");
                }
                if (params.get(key) != null) {
                    url.append(key).append("=").append(URLEncoder.encode(params.get(key), "utf-8"));
                }else{
                    url.append(key).append("=");
                }
            }
            System.out.print(url.toString());
            return url.toString();
        }catch(UnsupportedEncodingException e){
            return "";
        }
    }

    public static String getLoginUrl(){
        // The main URL followed by "/v2/" and "User".
        return HttpProxy.mstr_url + HttpProxy.mstr_type;
    }

    public static boolean sendPost(String urlStr, Map<String,String> postData, Map<String,String> headerData){
        HttpsURLConnection connection = null;
        InputStreamReader in = null;
        try
        {


            String urlParameters = postData!=null?HttpProxy.MapChangeUrlEncode(postData):"";
            Locale locale = Locale.getDefault();
            // Language and country joined, as in "en-US"; an empty country gives "en-".
            String str_locale = locale.getLanguage()+"-"+locale.getCountry();
            URL url = new URL(urlStr);
            // The cast fails for non-HTTPS URLs; that exception, like any other in this block,
            // becomes a false return.
            connection = (HttpsURLConnection)url.openConnection();
            // A null headerData throws here and yields false; caller values for Content-Type or
            // Accept-Language are replaced by the settings below.
            for (String key : headerData.keySet()) {
                connection.setRequestProperty(key,headerData.get(key));
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(mTimeOut);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            connection.setRequestProperty("Accept-Language", str_locale);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes emits one byte per char, which keeps the body intact because URL encoding
            // leaves only ASCII characters.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            in = new InputStreamReader(connection.getInputStream());
            BufferedReader br = new BufferedReader(in);
            StringBuffer buffer=new StringBuffer();
            String line = "";
            // Line terminators are dropped, so a multi-line body is stored joined together.
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            // mResult changes only on success; after a failure getResult still returns the
            // previous body.
            HttpProxy.mResult = buffer.toString();
        }catch(Exception e){
            e.printStackTrace();
            // Also reached for an error HTTP status, since getInputStream throws for codes of 400
            // and above.
            return false;
        }
        finally{
            // Runs on success and failure alike, releasing the connection and the reader.
            if (connection != null)
            {
                connection.disconnect();
            }

            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            in = null;
            connection = null;
        }
        return true;
    }

    public static int getStatusCode(){
        return HttpProxy.mStatusCode;
    }

    public static String getResult(){
        return HttpProxy.mResult;
    }
}
