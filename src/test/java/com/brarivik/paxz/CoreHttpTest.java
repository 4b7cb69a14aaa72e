/*
 * Exercises WebHttpRequest and WebHttpAnalyse, both on live requests to HTTP_PYTHON_BASE and on
 * literal replies. The first test feeds both reply shapes, transStates/resultMessage/resultObject
 * and code/msg/data, through their parsers for an error and for a success. It then shows that no
 * reply and a non-JSON reply each map to a fixed tip message. The second test rebuilds the form's
 * signature from the pairs that createBaseNameValuePairList produces and checks app_password and
 * appSign against it.
 */
package com.brarivik.paxz;

import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's HTTP layer: the signed form POST and the parsers over its two reply envelopes. */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpTest {

    @Test
    public void bothEnvelopesParsedIncludingErrors() {
        // Base URL of the server; both live requests below go under its /mobile path.
        String cs = WebHttpRequest.HTTP_PYTHON_BASE;
        // {transStates, resultMessage, resultObject}: a refused login from the server, then a success
        ModelWebResp refused = WebHttpAnalyse.analyseUserLoginRespData(WebHttpRequest.sendPostWebRequest(
                cs + "/mobile/user/loginByMobilePhone.do", params("mobilePhone", "13700005001", "password", "x")));
        assertEquals("ERROR", refused.getTransStates());
        assertEquals("手机号或密码错误", refused.getResultMessage());
        assertNull(refused.getResultObject());
        ModelWebResp ok = WebHttpAnalyse.analyseUserLoginRespData("{\"transStates\":\"SUCC\",\"resultMessage\":\"登录成功\","
                + "\"resultObject\":{\"id\":7,\"mobilePhone\":\"13700005001\",\"sex\":\"F\"}}");
        // A success parses resultObject into a ModelUser, whose id 7 arrives as a Long.
        assertEquals(7L, ((ModelUser) ok.getResultObject()).getId().longValue());

        // {code, msg, data}: an error from the server, then a list turned into its model
        ModelResponse unknown = WebHttpAnalyse.getFmaily(WebHttpRequest.sendPostWebRequest(
                cs + "/mobile/heart/msg/queryFamilyList.do", params("userId", "987654")));
        assertEquals(1, unknown.getCode());
        assertEquals("用户不存在", unknown.getMsg());
        ModelResponse family = WebHttpAnalyse.getFmaily("{\"code\":0,\"msg\":\"success\",\"data\":[{\"userId\":\"9\",\"name\":\"张兰\",\"sex\":\"female\"}]}");
        assertEquals(0, family.getCode());
        // The unchecked cast relies on getFmaily turning data into a list of ModelFamilyUser.
        assertEquals("张兰", ((List<ModelFamilyUser>) family.getData()).get(0).getName());

        // no reply at all, and a reply that is not JSON
        assertEquals(WebHttpAnalyse.TIP_VISIT_FAILED, WebHttpAnalyse.analyseBaseRespData(
                WebHttpRequest.sendPostWebRequest("http://127.0.0.1:9/cs_server/x.do", params())).getResultMessage());
        // With nothing answering on loopback port 9 above, analyseBaseRespData reports
        // TIP_VISIT_FAILED. An HTML body that is not JSON gives TIP_SERVER_NO_RESPONSE instead.
        assertEquals(WebHttpAnalyse.TIP_SERVER_NO_RESPONSE, WebHttpAnalyse.analyseBaseRespData("<html>502</html>").getResultMessage());
    }

    @Test
    public void formPostIsSignedOverItsSortedParameters() {
        // The TreeMap orders the sent pairs by key, which is the order in which the signature is
        // rebuilt.
        Map<String, String> sent = new TreeMap<>();
        // bdTag is given a null value so that the signature's handling of null can be checked
        // below.
        for (NameValuePair pair : WebHttpRequest.createBaseNameValuePairList(params("userId", "42", "bdTag", null), true)) {
            sent.put(pair.getName(), pair.getValue());
        }
        // app_password is the uppercase MD5 of the app id, the timestamp the request carries and
        // the app key, so it changes with each request's timestamp.
        assertEquals(ToolsMD5.Md5_32("YOUR_APP_ID" + sent.get("timestamp") + "YOUR_APP_KEY").toUpperCase(), sent.get("app_password"));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            // appSign itself is left out; every other pair is joined as key=value& in key order,
            // with a null value written as empty.
            if (!entry.getKey().equals("appSign")) {
                signed.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
            }
        }
        // The salt follows the trailing ampersand of the last pair.
        assertEquals(ToolsMD5.Md5_32(signed + "YOUR_SIGN_SALT"), sent.get("appSign"));
        // No key sorts between bdTag and deviceOsType or timestamp, and a null bdTag is signed as
        // empty.
        assertTrue(signed.toString(), signed.toString().contains("&bdTag=&deviceOsType=Android&timestamp="));
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // The i + 1 bound drops a trailing key that has no value, and a repeated key keeps its
        // last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
